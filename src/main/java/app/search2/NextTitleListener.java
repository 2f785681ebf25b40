package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextTitleListener implements ActionListener {

	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	NextTitleListener(TitleTextSearchFrame owner) {
		this.owner = owner;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(ActionEvent ev) {
		// Scrolls the results panel to the next document row.
		owner.resultsPanel.showNextTitle();
	}

}
