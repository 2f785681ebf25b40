package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Eredménylista vezérlése
 * 
 *
 */
final class EnterKeyListener extends KeyAdapter {

	/**
	 * View reference
	 */
	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	EnterKeyListener(TitleTextSearchFrame owner) {
		this.owner = owner;
	}

	/**
	 * keyPressed
	 */
	@Override
	public final void keyPressed(final KeyEvent e) {
		// No key code is checked: any key press acts, but only while the number box editor owns
		// focus.
		if (owner.numberBox.getEditor().getEditorComponent().isFocusOwner()) {
			// Narrow is preferred; a new search runs only outside simple mode.
			if (owner.narrowButton.isEnabled())
				owner.narrowButton.doClick();
			else if (!owner.simpleMode)
				owner.newSearchButton.doClick();
		}
	}

}
