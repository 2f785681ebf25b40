/*
 * Runs on the worker thread started by SearchTimerListener: it updates the results controller's
 * width, then makes the showContent(false) call that follows that listener's showContent(true).
 */
package app.search2;

final class SearchRefreshTask implements Runnable {
	private SearchTimerListener listener;

	SearchRefreshTask(SearchTimerListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		(listener.panel.resultsController).updateWidth();

		(listener.panel.resultsController).showContent(false);
	}
}
