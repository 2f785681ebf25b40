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
	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	ClearSearchListener(TitleTextSearchFrame owner) {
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
