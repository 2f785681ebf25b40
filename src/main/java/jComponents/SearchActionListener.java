/*
 * Action listener on the paragraph-jump button that runs searchFor with the bar's current query
 * text.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchActionListener implements ActionListener {

	private SearchBar panel;


	SearchActionListener(SearchBar panel) {
		this.panel = panel;
	}


	@Override
	public final void actionPerformed(ActionEvent evt) {
		panel.searchFor(panel.getQuery());
	}
}
