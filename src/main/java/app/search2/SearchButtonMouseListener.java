/*
 * Starts the frame's search on each mouse click on the search icon label.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SearchButtonMouseListener extends MouseAdapter {
	private ContentFrame dw;

	SearchButtonMouseListener(ContentFrame dw) {
		this.dw = dw;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		dw.runSearch();
	}
}
