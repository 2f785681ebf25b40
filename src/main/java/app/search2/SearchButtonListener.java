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
		if (!SearchFrame.access$4500(panel)) {
			SearchFrame.access$3900(panel);
			return;
		}

		if (!panel.searchInput.isPopupShowing()) {
			panel.searchInput.updateSuggestions();
			panel.searchInput.showPopup();
		}
	}
}
