/*
 * Wraps one FavoritesTree.openItemAt call for a document and loader, passing false as the last
 * argument, on whichever thread runs this Runnable.
 */
package app.database;

import app.loader.DocumentLoader;

import base.DocumentRecord;

final class LoadDocumentTask implements Runnable
{
	private FavoritesTree tree;
	private DocumentRecord document;
	private DocumentLoader callback;

	LoadDocumentTask(FavoritesTree tree, DocumentRecord document, DocumentLoader callback)
	{
		this.tree = tree;
		this.document = document;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		this.tree.openItemAt(document, callback, false);
	}
}
