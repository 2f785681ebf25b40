/*
 * Connects a row's next button to forward stepping.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every press calls the row's goNext.
 */
final class NextButtonListener implements ActionListener {

	private SearchResultRow row;
	
	NextButtonListener(SearchResultRow row) {
		this.row = row;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		row.goNext();
	}
	
}
