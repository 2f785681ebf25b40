package app.search2;

/**
 * This runs through invokeLater after setHtml, so it scrolls only after the new document is in
 * place.
 */
final class LoadTask implements Runnable {

	private ResultFrame owner;

	LoadTask(final ResultFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			this.owner.resultView.scrollToHref();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// the frame is no longer busy, even if scrolling failed
			this.owner.setWaiting(false);
		}
	}
}
