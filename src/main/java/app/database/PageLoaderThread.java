package app.database;

/**
 * Thread that calls getCachedDocument for one page and discards the result.
 */
final class PageLoaderThread extends Thread {
	private DocumentIndex owner;
	private int pageNumber;

	PageLoaderThread(DocumentIndex owner, int pageNumber) {
		super();
		this.owner = owner;
		this.pageNumber = pageNumber;
	}

	@Override
	public final void run() {
		owner.getCachedDocument(pageNumber);
	}
}
