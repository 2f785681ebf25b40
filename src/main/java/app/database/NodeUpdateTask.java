/*
 * Runnable that removes a node's loading placeholders from the FavoritesTree.
 */
package app.database;

import app.util.AppUtils;

import javax.swing.tree.DefaultMutableTreeNode;

final class NodeUpdateTask implements Runnable
{
	private FavoritesTree tree;

	private DefaultMutableTreeNode node;

	NodeUpdateTask(FavoritesTree tree, DefaultMutableTreeNode node)
	{
		this.tree = tree;
		this.node = node;
	}

	@Override
	public final void run()
	{
		// Exceptions are logged here, so none escapes run on the thread executing it.
		try
		{
			this.tree.removeLoadingPlaceholders(this.node);
		}
		catch (Exception e)
		{
			AppUtils.logException(e);
		}
	}
}
