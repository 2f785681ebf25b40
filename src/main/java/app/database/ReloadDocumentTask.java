package app.database;

import app.loader.DocumentLoader;

import base.DocumentRecord;

/**
 * Same as LoadDocumentTask, except that the last argument to openItemAt is true.
 */
final class ReloadDocumentTask implements Runnable
{
	private FavoritesTree tree;
	private DocumentRecord document;
	private DocumentLoader callback;

	ReloadDocumentTask(FavoritesTree tree, DocumentRecord document, DocumentLoader callback)
	{
		this.tree = tree;
		this.document = document;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		this.tree.openItemAt(document, callback, true);
	}
}
