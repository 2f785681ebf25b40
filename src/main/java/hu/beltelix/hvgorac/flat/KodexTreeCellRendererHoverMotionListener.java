/*
 * Follows the mouse over the tree and records the row under it in the renderer's hover fields.
 * When that row changes, it asks the model to refresh both the previously hovered row and the new
 * one.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class KodexTreeCellRendererHoverMotionListener extends MouseMotionAdapter
{
    private KodexTreeCellRenderer renderer;

    KodexTreeCellRendererHoverMotionListener(KodexTreeCellRenderer renderer)
    {
        this.renderer = renderer;
    }

        @Override
        public void mouseMoved(MouseEvent e)
        {
            Component component = e.getComponent();
            if (component instanceof JTree)
            {
                JTree tree = (JTree)component;
                // With x fixed at 0, only the vertical position picks the row. A null path,
                // meaning no row at that point, clears the hover.
                TreePath path = tree.getPathForLocation(0, e.getY());
                Object object = path == null ? null : path.getLastPathComponent();
                // Compares by identity, so moving within the same row causes no refresh.
                if (renderer.hoveredObject != object)
                {
                    Object oldHoveredObject = renderer.hoveredObject;
                    TreePath oldHoveredPath = renderer.hoveredPath;
                    // The new hover is stored before the refreshes, so the old row no longer
                    // matches hoveredObject when it is rendered again.
                    renderer.hoveredObject = object;
                    renderer.hoveredPath = path;
                    if (oldHoveredObject != null)
                    {
                        tree.getModel().valueForPathChanged(oldHoveredPath, KodexTreeCellRenderer.unwrapUserObject(oldHoveredObject));
                    }
                    if (renderer.hoveredObject != null)
                    {
                        tree.getModel().valueForPathChanged(renderer.hoveredPath, KodexTreeCellRenderer.unwrapUserObject(renderer.hoveredObject));
                    }
                }
            }
        }

        @Override
        public void mouseDragged(MouseEvent e)
        {
            // Dragging updates the hover in the same way as a plain move.
            mouseMoved(e);
        }
}
