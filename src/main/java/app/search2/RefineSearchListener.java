/*
 * Rebuilds the current query as a merged refine and applies the exact-words option. It then
 * restarts the search with a scope taken from the selected terms.
 */
package app.search2;

import app.search.SearchExpression;
import app.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefineSearchListener implements ActionListener {
	RefineSearchListener(SearchFrame owner) {
		this.panel = owner;
	}

	private SearchFrame panel;

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (this.panel.currentResult != null) {
			try {
				this.panel.currentResult = SearchFrame.buildQuery(this.panel, SearchAction.Refine, ConflictAction.MERGE);
				this.panel.currentResult.setOnlyExactMatches(this.panel.exactWordsCheck.isSelected());
			} catch (Exception ex) {
				AppUtils.logException(ex);
			}
			this.panel.exactWordsCheck.setBackground(null);
			SearchScope titleScope = null;
			// The last non-null, non-negated term in the map's iteration order sets the scope: ALL
			// when it searches text, else TITLE. With no such term the scope stays null.
			for (SearchExpression term : this.panel.selectedTerms.keySet()) {
				if (term != null) {
					if (!term.isNegated()) {
						titleScope = term.isSearchInText() ? SearchScope.ALL : SearchScope.TITLE;
					}
				}
			}
			SearchFrame.searchMode(this.panel, this.panel.currentResult.toQueryString(), SearchAction.Refine, titleScope);
		}
	}
}
