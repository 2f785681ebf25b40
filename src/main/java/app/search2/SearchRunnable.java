/*
 * Runs a prepared SearchQuery unless tryDirectSearch handles it. The first expression present sets
 * the scope, the query is stored on the panel, refine mode turns on when it carries filters, and
 * the search starts. Exceptions are printed, and the busy state is cleared at the end only for
 * queries without filters.
 */
package app.search2;

import app.search.SearchExpression;
import app.search.SearchQuery;

final class SearchRunnable implements Runnable {
	private SearchFrame panel;
	private SearchQuery result;
	private boolean silent;

	SearchRunnable(SearchFrame panel, SearchQuery result, boolean silent) {
		this.panel = panel;
		this.result = result;
		this.silent = silent;
	}

	@Override
	public final void run() {
		try {
			if (!SearchFrame.tryDirectSearch(panel, result)) {
				SearchExpression titleExpression = result.getTitleExpression();
				SearchExpression expression = result.getExpression();
				SearchExpression negatedTitleExpression = result.getTitleNegation();
				SearchExpression negatedExpression = result.getNegation();
				SearchScope scope;
				boolean isTitle;
				boolean isText;
				// The checks run in this order: title, main, negated title, negated. Only the two
				// positive expressions update lastInputPhrase. With no expression at all, both
				// flags default to true, which gives scope ALL.
				if (titleExpression != null) {
					isTitle = titleExpression.isSearchInTitle();
					isText = titleExpression.isSearchInText();
					panel.lastInputPhrase = titleExpression.getText();
				} else if (expression != null) {
					isTitle = expression.isSearchInTitle();
					isText = expression.isSearchInText();
					panel.lastInputPhrase = expression.getText();
				} else if (negatedTitleExpression != null) {
					isTitle = negatedTitleExpression.isSearchInTitle();
					isText = negatedTitleExpression.isSearchInText();
				} else if (negatedExpression != null) {
					isTitle = negatedExpression.isSearchInTitle();
					isText = negatedExpression.isSearchInText();
				} else {
					isTitle = true;
					isText = true;
				}
				// A search in the text gives ALL (the scope that covers text); title only gives
				// TITLE.
				scope = isText ? SearchScope.ALL : SearchScope.TITLE;
				// The title key is the searched title text; a query that carries kept terms as
				// filters refines the earlier results.
				panel.setTitleKey(titleExpression != null ? titleExpression.getText() : null);
				panel.currentResult = result;
				if (!result.getFilters().isEmpty()) {
					SearchFrame.setRefineMode(panel, true);
					panel.saveSearchState();
					// The input box shows the positive title text plus the negated title with a
					// leading minus. For example, title "tax" and negated title "fee" give "tax
					// -fee"; with neither, it is set empty.
					StringBuilder query = new StringBuilder();
					if (titleExpression != null) {
						query.append(titleExpression.getText() + " ");
					}
					if (negatedTitleExpression != null) {
						query.append("-" + negatedTitleExpression.getText());
					}
					panel.searchInput.setInputText(query.toString().trim());
				}
				SearchFrame.startSearch(panel, panel.currentResult.toQueryString(), SearchAction.Search, scope, silent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// When filters exist this block leaves the busy state alone. Without them it clears it
			// on every path, including a direct search or a caught failure.
			if (result.getFilters().isEmpty()) {
				panel.fireStateChange(false);
			}
		}
	}
}
