/*
 * Wraps one FavoritesTree.loadNodeItems call for a given node and loader, so the load runs on
 * whichever thread executes this Runnable.
 */
package app.database;

import app.loader.DocumentLoader;

import javax.swing.tree.DefaultMutableTreeNode;

final class ExpandNodeTask implements Runnable
{
	private FavoritesTree tree;
	private DefaultMutableTreeNode node;
	private DocumentLoader callback;

	ExpandNodeTask(FavoritesTree tree, DefaultMutableTreeNode node, DocumentLoader callback)
	{
		this.tree = tree;
		this.node = node;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		this.tree.loadNodeItems(node, callback);
	}
}
