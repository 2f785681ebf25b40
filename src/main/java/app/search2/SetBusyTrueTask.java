package app.search2;

/**
 * Sets the link handler's form to waiting; DocumentLinkHandler runs this on the event thread
 * before it handles a link.
 */
final class SetBusyTrueTask implements Runnable {
	private DocumentLinkHandler documentLinkHandler;

	SetBusyTrueTask(DocumentLinkHandler documentLinkHandler) {
		this.documentLinkHandler = documentLinkHandler;
	}

	@Override
	public final void run() {
		documentLinkHandler.form.setWaiting(true);
	}
}
