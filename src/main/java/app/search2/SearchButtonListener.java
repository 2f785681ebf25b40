/*
 * Submits the search when the input has changed; with unchanged input it refreshes and opens the
 * suggestion popup instead, and does nothing if the suggestions are already showing.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchButtonListener implements ActionListener {
	private SearchFrame panel;

	SearchButtonListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		if (!panel.isInputUnchanged()) {
			panel.submitSearch();
			return;
		}

		if (!panel.searchInput.hasSuggestionsShown()) {
			panel.searchInput.refreshSuggestions();
			panel.searchInput.openPopup(false);
		}
	}
}
