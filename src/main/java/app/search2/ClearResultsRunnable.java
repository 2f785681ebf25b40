/*
 * Resets the current query on the event thread and restarts it as a Refine search. It drops
 * non-negated filters, writes the stored query text into an expression, clears terms and
 * selections, and reapplies the query. It reads the panel and the text from the
 * DeferredClearRunnable that queues it.
 */
package app.search2;

import app.search.SearchExpression;

import java.util.Iterator;
import java.util.List;

final class ClearResultsRunnable implements Runnable {
	private DeferredClearRunnable task;

	ClearResultsRunnable(DeferredClearRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		List<SearchExpression> filters = this.task.panel.currentResult.getFilters();
		// Removal goes through the iterator so the list can shrink during the loop. Negated
		// filters stay, e.g. filters [a, -b] become [-b].
		for (Iterator<SearchExpression> it = filters.iterator(); it.hasNext();) {
			SearchExpression f = it.next();
			if (!f.isNegated()) {
				it.remove();
			}
		}
		// The main expression takes priority. The title expression gets the text only when there
		// is no main expression, and with neither the text is not written anywhere.
		if (this.task.panel.currentResult.getExpression() != null) {
			this.task.panel.currentResult.getExpression().setText(this.task.query);
		} else if (this.task.panel.currentResult.getTitleExpression() != null) {
			this.task.panel.currentResult.getTitleExpression().setText(this.task.query);
		}
		SearchFrame.clearTerm(this.task.panel, null);
		this.task.panel.clearResultPanel();
		SearchFrame.clearSelection(this.task.panel, null);
		// The query is reapplied before the four term maps below are emptied.
		SearchFrame.applyQuery(this.task.panel, this.task.panel.currentResult, true, false);
		this.task.panel.currentResult.setNeedFilterDesignateWords(false);
		this.task.panel.fullTerms.clear();
		this.task.panel.titleTerms.clear();
		this.task.panel.paragraphTerms.clear();
		this.task.panel.selectedTerms.clear();

		// The scope is ALL when a main expression exists, else TITLE.
		SearchFrame.searchMode(this.task.panel, this.task.panel.currentResult.toQueryString(),
			SearchAction.Refine, this.task.panel.currentResult.getExpression() != null
			? SearchScope.ALL : SearchScope.TITLE);
	}
}
