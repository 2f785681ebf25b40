/*
 * Keeps the renderer's selectedPath in step with the tree's lead selection. It refreshes the nodes
 * of the old lead path and then of the new one, so rows whose parentSelected state changed are
 * rendered again.
 */
package hu.beltelix.hvgorac.flat;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class KodexTreeCellRendererSelectionListener implements TreeSelectionListener
{
    private KodexTreeCellRenderer renderer;

    KodexTreeCellRendererSelectionListener(KodexTreeCellRenderer renderer)
    {
        this.renderer = renderer;
    }

        @Override
        public void valueChanged(TreeSelectionEvent e)
        {
            JTree tree = (JTree)e.getSource();
            TreePath leadSelectionPath = e.getOldLeadSelectionPath();
            if (leadSelectionPath != null)
            {
                refreshPathChain(tree, leadSelectionPath);
            }
            // selectedPath is replaced after the old path is refreshed and before the new one.
            renderer.selectedPath = e.getNewLeadSelectionPath();
            if (renderer.selectedPath != null)
            {
                refreshPathChain(tree, renderer.selectedPath);
            }
        }

        /**
         * Refreshes each prefix of the path up to length n-2, then the full path. Example: for
         * root/A/B/C the loop refreshes root and root/A, and the last call refreshes root/A/B/C.
         */
        private static void refreshPathChain(JTree tree, TreePath leadSelectionPath)
        {
            TreePath selectionPath = leadSelectionPath;
            Object[] selectionPathObjects = selectionPath.getPath();
            for (int i = 1; i < selectionPathObjects.length - 1; i++)
            {
                Object[] chunk = new Object[i];
                System.arraycopy(selectionPathObjects, 0, chunk, 0, i);
                TreePath chunkPath = new TreePath(chunk);
                Object chunkNode = chunk[chunk.length - 1];
                tree.getModel().valueForPathChanged(chunkPath, KodexTreeCellRenderer.unwrapUserObject(chunkNode));
            }
            tree.getModel().valueForPathChanged(selectionPath, KodexTreeCellRenderer.unwrapUserObject(selectionPath.getLastPathComponent()));
        }
}
