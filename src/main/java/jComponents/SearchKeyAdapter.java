/*
 * Key listener on the bar's primary field. Each press clears the pending flag. Plain Escape closes
 * the bar and clears highlights. Plain Enter searches forward or, in paragraph mode, jumps to the
 * paragraph, then refocuses and blanks the counter for an empty field. Ctrl+Enter searches
 * backward in search mode.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyAdapter extends KeyAdapter {

	private SearchBar panel;


	SearchKeyAdapter(SearchBar panel) {
		super();
		this.panel = panel;
	}


	@Override
	public final void keyPressed(KeyEvent evt) {
		panel.pending = false;

		// Exact comparison: any extra modifier, such as Shift, skips both branches.
		if(evt.getModifiers() == 0x00) {
			switch(evt.getKeyCode()) {
				// ESC
				case KeyEvent.VK_ESCAPE:
					panel.closeSearch();
					panel.host.clearHighlights();
					break;

				// ENTER
				case KeyEvent.VK_ENTER:
					if(panel.searchMode) panel.runSearch(true);
					else panel.searchFor(panel.getQuery());

					// fokusz visszaadasa
					panel.grabFocus();

					// ha ures a mezo akkor toroljuk a counter labelt
					if("".equals(panel.getQuery())) {
						panel.setCounterText("");
						return;
					}
			}
		}

		// ctrl+enter = visszalepes
		else if(evt.getModifiers() == 0x02) {
			if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
				if(panel.searchMode) {
					panel.runSearch(false);
					panel.grabFocus();
				}
			}
		}

		
	}
}
