/*
 * Keeps the panel and the query text for ClearResultsRunnable, which reads both. When run, it only
 * queues that runnable on the Swing event thread.
 */
package app.search2;

import javax.swing.SwingUtilities;

final class DeferredClearRunnable implements Runnable {
	final String query;
	final SearchFrame panel;

	DeferredClearRunnable(SearchFrame panel, String query) {
		this.panel = panel;
		this.query = query;
	}

	@Override
	public final void run() {
		SwingUtilities.invokeLater(new ClearResultsRunnable(this));
	}
}
