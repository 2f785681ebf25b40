/*
 * A cell renderer that wraps the list's inner renderer in one of two reusable panels, so each row
 * shows either a close icon or a blank of the same width on its left. Custom entries go into the
 * panel that holds the shared close icon, and all other entries go into the panel that holds the
 * spacer. Rendering a row also records its index in the list's hoverIndex, which ListMouseHandler
 * reads after it renders a clicked row.
 */
package jComponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import app.form.model.PaperName;

final class ListItemRenderer implements ListCellRenderer {
    private JPanel        headerPanel;
    private JPanel        itemPanel;
    private SelectableList list;

    public ListItemRenderer(SelectableList list) {
        this.list        = list;
        this.headerPanel = new JPanel(new BorderLayout());
        this.itemPanel   = new JPanel(new BorderLayout());
        this.headerPanel.add(list.closeIcon, "West");
        this.itemPanel.add(list.spacer, "West");
    }

    @Override
    public final Component getListCellRendererComponent(JList comp, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JComponent renderer   = (JComponent)this.list.renderer.getListCellRendererComponent(comp, value, index, isSelected, cellHasFocus);
        // A negative index gets the plain inner component, with no panel and no hoverIndex update.
        if(index < 0)
            return renderer;
        // The wrapper panel paints the row background, so the inner component is made transparent.
        renderer.setOpaque(false);
        this.list.hoverIndex = index;
        // panel.add below places the inner component in the BorderLayout centre. Swing's add first
        // takes it out of whichever panel held it on the previous call, so the two panels can
        // share it.
        JPanel panel = value != null && ((PaperName)value).isCustom()?this.headerPanel:this.itemPanel;
        if(value != null && ((PaperName)value).isHeader()) {
            renderer.setForeground(Color.BLACK);
            // Giving the spacer the close icon's size keeps the text of headers and plain items
            // aligned with rows that show the icon.
            this.list.spacer.setPreferredSize(this.list.closeIcon.getPreferredSize());
            this.list.spacer.setMinimumSize(this.list.closeIcon.getMinimumSize());
            panel.setBackground(comp.getBackground());
            panel.add(renderer);
            return panel;
        } else {
            if(isSelected) {
                panel.setBackground(comp.getSelectionBackground());
            } else {
                panel.setBackground(comp.getBackground());
            }

            this.list.closeIcon.setBorder(null);
            // center the close icon vertically against the cell text
            int closeIconMargin = (int)((renderer.getPreferredSize().getHeight() - this.list.closeIcon.getPreferredSize().getHeight()) / 2.0D);
            // For example, a 20-pixel text row and a 16-pixel icon give a margin of 2 on every
            // side.
            this.list.closeIcon.setBorder(BorderFactory.createEmptyBorder(closeIconMargin, closeIconMargin, closeIconMargin, closeIconMargin));
            renderer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            panel.add(renderer);
            return panel;
        }
    }
}
