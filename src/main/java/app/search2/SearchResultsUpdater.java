/*
 * Applies a finished SearchRequest to the panel and clears the busy state. For Search or Refine it
 * may run a follow-up search and show the first result. It then queues TabSelectionRunnable with
 * the results flag.
 */
package app.search2;

import app.search.SearchRequest;

import javax.swing.SwingUtilities;

final class SearchResultsUpdater implements Runnable {
	final SearchRequest results;
	final SearchTask task;

	SearchResultsUpdater(SearchTask task, SearchRequest results) {
		this.task = task;
		this.results = results;
	}

	@Override
	public final void run() {
		SearchFrame.applyResult(this.task.panel, this.results, this.task.type, this.task.titleScope);
		this.task.panel.fireStateChange(false);
		// The flag is read once, after applyResult and before the follow-up runSearch, and that
		// same value goes to TabSelectionRunnable.
		final boolean hasResults = SearchFrame.hasResults(this.task.panel);
		if ((SearchAction.Search == this.task.type || SearchAction.Refine == this.task.type)
			&& hasResults
			&& !this.task.panel.showFiltersCheck.isSelected()) {
			SearchFrame.runSearch(this.task.panel, true, false, false);
		}
		if (SearchAction.Search == this.task.type || SearchAction.Refine == this.task.type) {
			this.task.panel.resultsController.showFirst();
		}
		this.task.panel.refreshEmptyHint();
		SwingUtilities.invokeLater(new TabSelectionRunnable(this, hasResults));
	}
}
