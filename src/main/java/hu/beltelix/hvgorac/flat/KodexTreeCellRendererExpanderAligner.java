/*
 * Keeps a level-0 row's expander label pinned to the right edge of its panel. On every resize it
 * reapplies the same bounds formula as createCellContents, using the indent and row height
 * captured when the row was built.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

class KodexTreeCellRendererExpanderAligner extends ComponentAdapter
{
    private int height;
    private int indent;
    private JLabel label;
    private JPanel panel;
    private KodexTreeCellRenderer renderer;

    KodexTreeCellRendererExpanderAligner(KodexTreeCellRenderer renderer, JLabel label, JPanel panel, int indent, int height)
    {
        this.label = label;
        this.panel = panel;
        this.indent = indent;
        this.height = height;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        // Example: a panel 300 wide with indent 20 gives x = 260 and width 56. The height is the
        // row height minus 1.
        label.setBounds(panel.getWidth() - 20 - indent, 0, 16 + (indent << 1), height - 1);
    }
}
