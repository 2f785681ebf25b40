/*
 * Steers its work through panel state. selectedTerms, selectedTerm and currentResult decide which
 * term rewrite, if any, runs before querying again. Strict-mode results then relax the paragraph
 * options one step at a time. allInOneFlag and paragraphFlag are reset unless keepOptions is set,
 * and any exception clears the busy state and shows a notification.
 */
package app.search2;

import app.search.SearchExpression;
import app.search.SearchRequest;
import app.util.AppUtils;
import jComponents.ProgressSupport;

import java.util.Map;

/**
 * Runs the search, may rewrite terms or relax paragraph options and query again, then hands the
 * final request to the event thread for display.
 */
final class SearchTask implements Runnable {
	private String query;
	final SearchAction type;
	/**
	 * When true, the strict-mode relaxation is skipped and the paragraph flags are left untouched.
	 */
	private boolean keepOptions;
	final SearchScope titleScope;
	final SearchFrame panel;
	/**
	 * A silent run skips the whole term-rewrite branch.
	 */
	private boolean wasSilent;

	SearchTask(SearchFrame panel, String query, boolean wasSilent, SearchAction action, boolean keepOptions, SearchScope tScope) {
		this.panel = panel;
		this.query = query;
		this.wasSilent = wasSilent;
		this.type = action;
		this.keepOptions = keepOptions;
		this.titleScope = tScope;
	}

	@Override
	public final void run() {
		this.panel.fireStateChange(true);
		try {
			SearchRequest r = SearchFrame.findResult(this.panel, this.query);
			// Rewriting happens only when the run is not silent and isSearching reports false.
			if (!this.wasSilent
				&& !SearchFrame.isSearching(this.panel)) {
				if ((this.type == SearchAction.Search || this.type == SearchAction.Refine)
					&& r != null) {
					// With exact words on, exactly one selected term and no results, the term is
					// replaced by its phrases joined with spaces, e.g. [a, b] gives "a b". The
					// selections are then cleared and the query runs again.
					if (this.panel.exactWordsCheck.isSelected()
						&& this.panel.selectedTerms.size() == 1 && r.hasNoResults()) {
						Map.Entry<SearchExpression, Iterable<String>> entry = this.panel.selectedTerms.entrySet().iterator().next();
						if (SearchFrame.replaceTerm(this.panel, entry.getKey(), AppUtils.joinIterable(entry.getValue(), " "))) {
							this.panel.selectedTerms.clear();
							r = SearchFrame.findResult(this.panel, this.panel.currentResult.toQueryString());
						}
					} else if (this.panel.currentResult.getNegation() != null
						|| this.panel.currentResult.getExpression() != null
						|| this.panel.currentResult.getTitleExpression() != null
						|| this.panel.currentResult.getTitleNegation() != null) {
						// An exact match runs no new query. It clears the shown result and the
						// selection only when a single term is selected.
						if (r.isExactMatch()) {
							if (this.panel.selectedTerm != null) {
								this.panel.clearResultPanel();
								SearchFrame.clearSelection(this.panel, null);
							}
						} else if (this.panel.selectedTerms.isEmpty()
							&& this.panel.selectedTerm == null) {
							if (this.panel.currentResult.getExpression() != null
								&& SearchFrame.replaceTerm(this.panel, this.panel.currentResult.getExpression(), AppUtils.joinIterable(r.getFilterList(), " "))) {
								r = SearchFrame.findResult(this.panel, this.panel.currentResult.toQueryString());
							} else if (this.panel.currentResult.getTitleExpression() != null
								&& SearchFrame.replaceTerm(this.panel, this.panel.currentResult.getTitleExpression(), r.getDate())) {
								r = SearchFrame.findResult(this.panel, this.panel.currentResult.toQueryString());
							}
						} else if (this.panel.selectedTerm != null) {
							r = SearchFrame.findResult(this.panel, SearchFrame.mergeQuery(this.panel, this.type, ConflictAction.WITHDRAW));
						}
					}
				}
			}
			// Strict mode relaxes in two steps. First, all-expressions-in-one-paragraph is turned
			// off and the query retried; if the result is still strict, all-in-one-paragraph is
			// turned off and it is retried again. Each step also unticks the matching checkbox.
			if (r.isStrictMode()
				&& (SearchAction.Search == this.type || SearchAction.Refine == this.type)
				&& !this.keepOptions && this.panel.currentResult.isAllInOneParagraph()) {
				if (this.panel.currentResult.isAllExpressionsInOneParagraph()) {
					this.panel.paragraphCheck.setSelected(false);
					this.panel.currentResult.setAllExpressionsInOneParagraph(false);
					SearchFrame.applyQuery(this.panel, this.panel.currentResult, false, false);
					r = SearchFrame.findResult(this.panel, this.panel.currentResult.toQueryString());
				}
				if (r.isStrictMode()) {
					this.panel.allInOneCheck.setSelected(false);
					this.panel.currentResult.setAllInOneParagraph(false);
					// When the request's start index is 0, applyQuery gets null instead of the
					// current query.
					SearchFrame.applyQuery(this.panel, r.getStartIndex() == 0 ? null : this.panel.currentResult, false, false);
					r = SearchFrame.findResult(this.panel, this.panel.currentResult.toQueryString());
				}
			}
			if (!this.keepOptions) {
				// Both flags are set back to null after every run that does not keep its options.
				this.panel.allInOneFlag = this.panel.paragraphFlag = null;
			}
			final SearchRequest finalRequest = r;
			// The title key is set from the request's author value before the results are handed
			// on.
			this.panel.setTitleKey(r.getAuthor());
			ProgressSupport.runOnEdtOrNow(new SearchResultsUpdater(this, finalRequest));
		} catch (Exception ex) {
			// The controller gets showEnabled(false) only when it reports not enabled. Then a
			// fixed notification is shown, the exception is logged and the busy state is cleared.
			if (!this.panel.resultsController.isEnabled()) {
				this.panel.resultsController.showEnabled(false);
			}
			SearchFrame.showNotification(this.panel, "A keresés időtúllépés miatt megszakadt!");
			AppUtils.logException(ex);
			this.panel.fireStateChange(false);
		}
	}
}
