package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keresőmezők törlése
 * 
 *
 */
final class ClearFieldsButtonListener implements ActionListener {

	private SearchFrame2 owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	ClearFieldsButtonListener(SearchFrame2 owner) {
		this.owner = owner;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Only resets the owner's state; this listener does not close the frame.
		owner.clearSearch();
	}

}
