/*
 * Clears the owning title/text search frame's search by calling its clearSearch method each time
 * the button fires an action.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keresőmezők törlése
 * 
 *
 */
final class ClearFieldsButtonListener implements ActionListener {

	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	ClearFieldsButtonListener(TitleTextSearchFrame owner) {
		this.owner = owner;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.clearSearch();
	}

}
