/*
 * Clears the search field and puts focus back in it on a click, but only while the field is
 * enabled.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SearchClearMouseListener extends MouseAdapter {
	private ContentFrame dw;

	SearchClearMouseListener(ContentFrame dw) {
		this.dw = dw;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (dw.searchField.isEnabled()) {
			dw.searchField.setText("");
			dw.searchField.requestFocus();
		}
	}
}
