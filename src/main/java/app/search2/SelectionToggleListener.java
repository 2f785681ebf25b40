package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionToggleListener implements ActionListener {
	
	private SearchFrame2 frame;
	
	SelectionToggleListener(final SearchFrame2 frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Applies the select-all checkbox to every result row.
		frame.resultsPanel.setAllSelected(frame.selectAllBox.isSelected());
	}
	
}
