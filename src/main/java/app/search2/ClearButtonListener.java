/*
 * Puts the owning title/text search frame back into its starting state by passing it to the static
 * MainWindow.resetFrame on every action event.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Frissítés
 * 
 *
 */
final class ClearButtonListener implements ActionListener {

	/**
	 * View reference
	 */
	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	ClearButtonListener(TitleTextSearchFrame owner) {
		this.owner = owner;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		MainWindow.resetFrame(owner);
	}

}
