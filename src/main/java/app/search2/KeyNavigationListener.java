/*
 * Routes key presses in the title/text search frame. Enter with a non-empty text or title query
 * triggers narrowing or a new search, while other Enter presses and Tab, up and down keys go to
 * the results panel. Consumed events, and presses while either field shows its popup, are ignored.
 */
package app.search2;

import app.util.AppUtils;
import jComponents.SearchingTextField;
import jComponents.SuggestionTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Billentyû figyelõ
 * 
 *
 */
final class KeyNavigationListener extends KeyAdapter {

	/**
	 * View reference
	 */
	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	KeyNavigationListener(TitleTextSearchFrame owner) {
		this.owner = owner;
	}

	/**
	 * keyPressed
	 */
	@Override
	public final void keyPressed(KeyEvent e) {
		if (e.isConsumed())
			return;

		if ((owner.titleField instanceof SuggestionTextField && ((SuggestionTextField) owner.titleField)
				.isPopupShowing())
				|| (owner.textField instanceof SearchingTextField && ((SearchingTextField) owner.textField)
						.isPopupShowing()))
			return;

		int key = e.getKeyCode();
		if (KeyEvent.VK_ENTER == key
				&& (!AppUtils.isNullOrEmpty(owner.getTextQueryText()
						.trim()) || !AppUtils.isNullOrEmpty(owner
						.getTitleQueryText().trim()))) {
			if (owner.narrowButton.isEnabled())
				owner.narrowButton.doClick();
			else {
				// A new search is clicked only if isNarrowAvailable is true; otherwise Enter does
				// nothing here.
				if (owner.isNarrowAvailable())
					owner.newSearchButton.doClick();
			}
			// Keeps the same Enter from also reaching the results panel.
			return;
		}

		switch (key) {
		case KeyEvent.VK_ENTER:
			owner.resultsPanel.handleKey(e, false);
			break;
		case KeyEvent.VK_TAB:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_KP_UP:
		case KeyEvent.VK_KP_DOWN:
			owner.resultsPanel.handleKeyEvent(e);
			break;
		default:
			break;
		}
	}

}
