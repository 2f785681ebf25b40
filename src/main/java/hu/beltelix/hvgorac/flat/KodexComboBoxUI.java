/*
 * A Basic combo box UI with a 21-pixel minimum height, a popup type chosen by the combo's class,
 * and its own renderer, editor and arrow button. It also has wrap-around keyboard navigation
 * through selectNextPossibleValue and selectPreviousPossibleValue. paintCurrentValue draws the
 * selected item through the renderer with index -1, then overrides the border, font and colours.
 * The colour and inset constants are shared with KodexListCellRenderer so the field and the popup
 * list look alike.
 */
package hu.beltelix.hvgorac.flat;

import jComponents.CommentComboBox;
import jComponents.CustomComboPopup;
import jComponents.ScrollingComboPopup;
import jComponents.StateComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

import sun.swing.DefaultLookup;

public class KodexComboBoxUI extends BasicComboBoxUI {
    public static ComponentUI createUI(JComponent c) {
        return new KodexComboBoxUI();
    }

    public Dimension getMinimumSize(JComponent c) {
        Dimension d = super.getMinimumSize(c);
        // For example, a superclass height of 18 becomes 21, and 25 stays 25.
        d.height = Math.max(21, d.height);
        return d;
    }

    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        d.height = Math.max(21, d.height);
        return d;
    }

    protected ComboPopup createPopup() {
        // The subclass checks run in this order. Any other combo gets the plain Basic popup.
        if (comboBox instanceof CommentComboBox) {
            return new CustomComboPopup(comboBox);
        }
        else if (comboBox instanceof StateComboBox) {
            return new ScrollingComboPopup(comboBox);
        }
        else {
            return new BasicComboPopup(comboBox);
        }
    }

    protected ListCellRenderer createRenderer() {
        return new KodexListCellRenderer();
    }

    public void paintCurrentValue(Graphics g,Rectangle bounds,boolean hasFocus) {
        ListCellRenderer renderer = comboBox.getRenderer();
        Component c;

        // The focus flag is passed as the renderer's selected argument only while the popup is
        // hidden. Index -1 tells the renderer that it is painting the field, not a list row.
        if ( hasFocus && !isPopupVisible(comboBox) ) {
            c = renderer.getListCellRendererComponent(listBox,comboBox.getSelectedItem(),-1,true,false);
        } else {
            c = renderer.getListCellRendererComponent(listBox,comboBox.getSelectedItem(),-1,false,false);
        }
        if (c instanceof JComponent) {
            ((JComponent)c).setBorder(new EmptyBorderUIResource(cellInsets));
        }
        c.setFont(comboBox.getFont());
        // These colours replace whatever foreground and background the renderer chose, including
        // its selection colours. A disabled combo takes its colours from the look-and-feel
        // defaults.
        if ( comboBox.isEnabled() ) {
            c.setForeground(comboBox.getForeground());
            c.setBackground(comboBox.getBackground());
        } else {
            c.setForeground(DefaultLookup.getColor(comboBox, this, "ComboBox.disabledForeground", null));
            c.setBackground(DefaultLookup.getColor(comboBox, this, "ComboBox.disabledBackground", null));
        }
        boolean shouldValidate = false;
        // The cell renderer pane validates JPanel renderers before painting them, so their child
        // components get laid out.
        if (c instanceof JPanel)  {
            shouldValidate = true;
        }

        int x = bounds.x, y = bounds.y, w = bounds.width, h = bounds.height;

        currentValuePane.paintComponent(g, c, comboBox, x, y, w, h, shouldValidate);
    }
    /**
     * This constant is public, unlike the others here, which are package-private.
     */
    public static final Color selectionBackground =new ColorUIResource(137,32,52);
    static final Color background =new ColorUIResource(238,234,226);
    static final Color specialSelectedColor = new Color(255,202,55);
    static final Color specialColor = new Color(0,32,169);
    /**
     * The 4-pixel left inset pads both the painted current value and each list cell.
     */
    static final Insets cellInsets = new Insets(0, 4, 0, 0);

    protected JButton createArrowButton() {
        Color background;
        // The chosen colour is what the drop button fills with while its owner is disabled. When
        // the combo is editable, the editor component is the owner, so the button follows the text
        // field's colours.
        if (comboBox.isEditable()) {
            background = UIManager.getColor("TextField.disabledBackground");
        }
        else {
            background = DefaultLookup.getColor(comboBox, this, "ComboBox.disabledBackground", null);
        }
        return new KodexComboBoxUIArrowButton(this, comboBox.isEditable() ? comboBox.getEditor().getEditorComponent() : comboBox, background);
    }

    protected ComboBoxEditor createEditor() {
        return new KodexComboBoxUIEditor(this);
    }

    protected void selectNextPossibleValue() {
        // When the combo is a table cell editor, only the popup list's selection moves and the
        // combo's own selection is left untouched. Both paths end with a repaint.
        boolean isTableCellEditor = Boolean.TRUE.equals(comboBox.getClientProperty(tableCellEditorKey));
        int selectedIndex;
        if (isTableCellEditor) {
            selectedIndex = listBox.getSelectedIndex();
        }
        else {
            selectedIndex = comboBox.getSelectedIndex();
        }
        if (comboBox.getModel().getSize() == 0) {
            return;
        }
        // The index wraps around. With 3 items, index 2 becomes 0, and -1 (no selection) also
        // becomes 0.
        selectedIndex = (selectedIndex + 1) % comboBox.getModel().getSize();
        if (isTableCellEditor) {
            listBox.setSelectedIndex(selectedIndex);
            listBox.ensureIndexIsVisible(selectedIndex);
        }
        else {
            comboBox.setSelectedIndex(selectedIndex);
        }
        comboBox.repaint();
    }

    protected void selectPreviousPossibleValue() {
        boolean isTableCellEditor = Boolean.TRUE.equals(comboBox.getClientProperty(tableCellEditorKey));
        int selectedIndex;
        if (isTableCellEditor) {
            selectedIndex = listBox.getSelectedIndex();
        }
        else {
            selectedIndex = comboBox.getSelectedIndex();
        }
        int size = comboBox.getModel().getSize();
        // An empty model returns here; selecting index 0 in it would throw.
        if (size == 0) {
            return;
        }
        // Adding size keeps the modulo operand non-negative. With 3 items, index 0 becomes 2, and
        // -1 becomes 1.
        selectedIndex = (selectedIndex - 1 + size) % size;
        if (isTableCellEditor) {
            listBox.setSelectedIndex(selectedIndex);
            listBox.ensureIndexIsVisible(selectedIndex);
        }
        else {
            comboBox.setSelectedIndex(selectedIndex);
        }
        comboBox.repaint();
    }
    /**
     * This Boolean client property marks a combo that is used as a table cell editor.
     */
    private static final String tableCellEditorKey = "JComboBox.isTableCellEditor";
}
