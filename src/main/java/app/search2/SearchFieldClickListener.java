/*
 * Clicking the search field starts a new search when the field is empty and clears its text
 * otherwise; in both cases the field then takes focus.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SearchFieldClickListener extends MouseAdapter {

	private SearchFrame view;

	/**
	 * Constructor
	 * 
	 * @param view
	 */
	SearchFieldClickListener(SearchFrame view) {
		this.view = view;
	}

	/**
	 * mouseClicked
	 */
	@Override
	public final void mouseClicked(MouseEvent ev) {

		if (view.searchInput.getText().length() == 0) {
			view.initiateNewSearch();
		} else {
			view.searchInput.setInputText("");
		}
		view.searchInput.grabFocus();
	}

}
