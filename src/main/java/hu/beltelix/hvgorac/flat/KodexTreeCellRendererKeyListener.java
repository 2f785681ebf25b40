/*
 * Adds keyboard expand and collapse on the selected node. Enter or Space toggles it, Right expands
 * it and moves to its first child, and Left collapses it or moves to its parent. It acts only when
 * a node below the root is selected and the key has an action bound in the tree. The event is not
 * consumed, so the tree's own bound action also runs.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

class KodexTreeCellRendererKeyListener extends KeyAdapter
{
    private KodexTreeCellRenderer renderer;

    KodexTreeCellRendererKeyListener(KodexTreeCellRenderer renderer)
    {
    }

        @Override
        public void keyPressed(KeyEvent e)
        {
            Component component = e.getComponent();
            if (!(component instanceof JTree))
            {
                return;
            }
            JTree tree = (JTree)component;

            TreePath selectionPath = tree.getSelectionPath();
            if (selectionPath != null)
            {
                // The path count includes the root, so a count of 1 means the root itself is
                // selected. That case, and an empty selection, end here.
                if (selectionPath.getPathCount() > 1)
                {
                    // focusing on top level should not expand
                }
                
                else
                {
                    return;
                }
            }
            else
            {
                return;
            }

            // Looks the keystroke up in the tree's focused input map and then in its action map.
            // The method continues only when both lookups find a binding.
            if (tree.getInputMap().get(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()))==null
                || tree.getActionMap().get(tree.getInputMap().get(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers())))==null)
            {
                // key has no bound action in the tree
                return;
            }
            
            if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)
            {
                if (tree.isExpanded(selectionPath))
                {
                    tree.collapsePath(selectionPath);
                }
                else
                {
                    tree.expandPath(selectionPath);
                }
            }
            if (e.getKeyCode() == KeyEvent.VK_RIGHT)
            {
                // expandPath does not expand a leaf, so the check below moves the selection only
                // when children became visible. Example: selected row 4 moves to row 5, its first
                // child.
                tree.expandPath(selectionPath);
                
                if (tree.isExpanded(selectionPath))
                {
                    tree.setSelectionRow(tree.getRowForPath(selectionPath) + 1);
                }
            }
            if (e.getKeyCode() == KeyEvent.VK_LEFT)
            {
                // A leaf counts as collapsed, so Left on a leaf moves the selection to its parent.
                if (tree.isCollapsed(selectionPath))
                {
                    tree.setSelectionPath(selectionPath.getParentPath());
                }
                else
                {
                    tree.collapsePath(selectionPath);
                }
            }
        }
}
