package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.UIResource;

import app.form.catalog.ComboItem;

/**
 * Renders every combo cell with one JLabel that is reconfigured on each call, so the returned
 * component is valid only until the next call. Index -1 marks the combo's own field rather than a
 * list row.
 */
class KodexListCellRenderer implements ListCellRenderer, UIResource {

    KodexListCellRenderer() {
        label = new JLabel();
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean cellHasFocus) {

        // For index -1, the label is opaque only when selected. An unselected field value is
        // transparent with black text.
        boolean valid = index >= 0;
        boolean opaque = valid || selected;
        label.setOpaque(opaque);
        label.setBackground(selected ? KodexComboBoxUI.selectionBackground : KodexComboBoxUI.background);
        label.setForeground(opaque && selected ? Color.WHITE : Color.BLACK);
        label.setText(value == null ? "" : value.toString());
        label.setBorder(new EmptyBorderUIResource(KodexComboBoxUI.cellInsets));
        Dimension d = label.getMinimumSize();
        // Cell heights are held at 21 pixels or more, the same floor KodexComboBoxUI applies to
        // the combo.
        d.height = Math.max(21, d.height);
        label.setMinimumSize(d);

        if (value instanceof ComboItem && ((ComboItem)value).isHighlighted()) {
            // Highlighted items override the text colour, including the white selection text.
            label.setForeground(selected ? KodexComboBoxUI.specialSelectedColor : KodexComboBoxUI.specialColor);
        }
        return label;
    }

    private final JLabel label;
}
