/*
 * Forwards key presses from the search input to the results controller, but only while the
 * controller is enabled and no suggestion list is shown. Tab and the arrow keys go straight to
 * handleKeyEvent, and keys other than Enter are ignored.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyPressListener extends KeyAdapter {
	private SearchFrame panel;

	KeyPressListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void keyPressed(KeyEvent ev) {
		int code = ev.getKeyCode();
		if (!panel.resultsController.isEnabled() || panel.searchInput.hasSuggestionsShown()) {
			return;
		}

		switch (code) {
			case KeyEvent.VK_TAB :
			case KeyEvent.VK_UP :
			case KeyEvent.VK_DOWN :
			case KeyEvent.VK_KP_UP :
			case KeyEvent.VK_KP_DOWN :
				(panel.resultsController).handleKeyEvent(ev);
				return;
			// Enter reaches handleKey only when the input is unchanged or its trimmed text equals
			// the last phrase: with last phrase "tax", input " tax " passes but "taxes" does not,
			// and a changed input with no last phrase is ignored.
			case KeyEvent.VK_ENTER :
				if (!panel.isInputUnchanged() && ((panel).lastInputPhrase == null
						|| !(panel).lastInputPhrase
								.equals((panel).searchInput.getText().trim()))) {
					break;
				}
				(panel.resultsController).handleKey(ev, false);
				break;
			default :
				break;
		}
	}
}
