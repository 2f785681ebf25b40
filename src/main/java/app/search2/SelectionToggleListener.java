package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionToggleListener implements ActionListener {
	
	private TitleTextSearchFrame frame;
	
	SelectionToggleListener(final TitleTextSearchFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Redraws the result rows in the row-width mode the checkbox gives.
		frame.resultsPanel.refreshAsync(frame.onlyInForceCheck.isSelected());
	}
	
}
