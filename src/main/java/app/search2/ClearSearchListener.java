package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Alapállapot
 * 
 *
 */
final class ClearSearchListener implements ActionListener {

	/**
	 * View reference
	 */
	private SearchFrame2 owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	ClearSearchListener(SearchFrame2 owner) {
		this.owner = owner;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The reset button puts the frame back to its starting state.
		owner.clearSearch();
	}

}
