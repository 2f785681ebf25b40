/*
 * Clears the renderer's hover state when the mouse leaves the tree, and refreshes the row that was
 * hovered so it is drawn without hover styling.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

class KodexTreeCellRendererHoverExitListener extends MouseAdapter
{
    private KodexTreeCellRenderer renderer;

    KodexTreeCellRendererHoverExitListener(KodexTreeCellRenderer renderer)
    {
        this.renderer = renderer;
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        Component component = e.getComponent();
        // The row is refreshed only when a hover was recorded and the event came from a JTree.
        // Both fields are cleared in every case.
        if (renderer.hoveredObject != null && renderer.hoveredPath != null && component instanceof JTree)
        {
            JTree tree = (JTree)component;
            tree.getModel().valueForPathChanged(renderer.hoveredPath, KodexTreeCellRenderer.unwrapUserObject(renderer.hoveredObject));
        }
        renderer.hoveredObject = null;
        renderer.hoveredPath = null;
    }
}
