/*
 * Starts the frame's search when Enter is pressed in the search field; other keys pass through
 * untouched.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyListener extends KeyAdapter {
	private ContentFrame dw;

	SearchKeyListener(ContentFrame dw) {
		this.dw = dw;
	}

	@Override
	public final void keyPressed(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.VK_ENTER) dw.runSearch();
	}
}
