/*
 * Opens a document list window from the panel's current search. buildResult supplies a pair whose
 * first element is used as a DocumentRecord array and second as a HashMap. The remaining arguments
 * are the panel's term sets, result count, sort mode, key collections, two check box states, form
 * name and search key, all read at click time.
 */
package app.search2;

import app.util.Pair;
import base.DocumentRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

final class ExportListener implements ActionListener {
	private SearchFrame panel;

	ExportListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		// The pair is rebuilt on every click, and the casts below throw ClassCastException if its
		// elements have other types.
		Pair payload = panel.resultsController.buildResult();

		DocumentListFrame.openSearch(panel.exportSource, (DocumentRecord[]) payload.getFirst(),
				(HashMap) payload.getSecond(), panel.resultsController.getSubResults(),
				panel.resultsController.getExtraItems(),
				panel.paragraphTerms, panel.titleTerms, panel.fullTerms, panel.resultCount, panel.sortMode,
				panel.termsByKey, panel.hiddenKeys, panel.decisionsOnlyCheck.isSelected(),
				panel.favoritesOnlyCheck.isSelected(), panel.formName, panel.searchKey);
	}
}
