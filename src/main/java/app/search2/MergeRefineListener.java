/*
 * Re-runs the current search as a refinement merged with the existing result, then asks for line
 * results starting from the first page.
 */
package app.search2;

import app.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

final class MergeRefineListener implements ActionListener {

	private SearchFrame owner;

	MergeRefineListener(SearchFrame owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// Does nothing until a search has produced a current result.
		if (this.owner.currentResult != null) {
			try {
				this.owner.currentResult = owner.buildMergedResult(SearchAction.Refine, ConflictAction.MERGE);
			} catch (ParseException p) {
				// On a parse error the message is shown and currentResult keeps its old value,
				// because the assignment never happened.
				AppUtils.showError(owner, p.getMessage());
				return;
			}

			this.owner.currentResult.setOptions((byte) 0);

			if (!this.owner.favoritesOnlyCheck.isSelected()) {
				// Ids are reinitialised only when the favourites-only box is off.
				this.owner.currentResult.initIds();
			}

			this.owner.currentResult.setPage(0);
			this.owner.currentResult.setOffset(0);

			this.owner.resultsController.clearAll();

			this.owner.searchWith(this.owner.currentResult.toQueryString(), SearchAction.ViewLineResults);
		}
	}
}
