package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousTitleListener implements ActionListener {
	
	private TitleTextSearchFrame frame;
	
	PreviousTitleListener(final TitleTextSearchFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * Scrolls the results panel to the previous document row; no search is run here.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		frame.resultsPanel.showPrevTitle();
	}
	
}
