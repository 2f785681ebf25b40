package app.database;

/**
 * Thread that calls getCachedDocument for one document and discards the result.
 */
final class DocumentPreloadThread extends Thread {
	private DocumentIndex owner;
	private int documentId;

	DocumentPreloadThread(DocumentIndex owner, int documentId) {
		super();
		this.owner = owner;
		this.documentId = documentId;
	}

	@Override
	public final void run() {
		owner.getCachedDocument(documentId);
	}
}
