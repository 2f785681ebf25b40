/*
 * Before a FavoritesTree node expands, selects it and refreshes it through updateNodeSafely under
 * a wait cursor.
 */
package app.database;

import app.util.AppUtils;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;

public final class TreeExpansionHandler implements TreeWillExpandListener
{
	@Override
	public final void treeWillCollapse(TreeExpansionEvent e)
	{
	}

	@Override
	public final void treeWillExpand(TreeExpansionEvent e)
	{
		FavoritesTree tree = (FavoritesTree) e.getSource();
		// Selecting the expanding path makes getLastSelectedPathComponent return that node.
		if (!e.getPath().equals(tree.getSelectionPath()))
		{
			tree.setSelectionPath(e.getPath());
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

		AppUtils.setWaitCursor(tree);
		// An Exception is only logged, so it neither blocks the expansion nor skips resetting the
		// cursor.
		try
		{
			tree.updateNodeSafely(node);
		}
		catch (Exception ex)
		{
			AppUtils.logException(ex);
		}
		AppUtils.setDefaultCursor(tree);
	}
}
