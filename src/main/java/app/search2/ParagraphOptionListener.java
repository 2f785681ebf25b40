/*
 * Copies the all-in-one checkbox into allInOneFlag and re-runs a refine with the
 * RefineWithoutAllInOneParagraphChange action when a current result exists.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ParagraphOptionListener implements ActionListener {
	ParagraphOptionListener(SearchFrame panel) {
		this.panel = panel;
	}
	private SearchFrame panel;

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.panel.allInOneFlag = this.panel.allInOneCheck.isSelected();
		// Clearing all-in-one also clears paragraphFlag. This mirrors AllInOneParagraphListener,
		// where selecting paragraph forces all-in-one on.
		if (!this.panel.allInOneCheck.isSelected()) {
			this.panel.paragraphFlag = false;
		}
		if (this.panel.currentResult != null) {
			SearchFrame.searchWith(this.panel, SearchFrame.searchTextFor(this.panel, SearchAction.RefineWithoutAllInOneParagraphChange),
				SearchAction.RefineWithoutAllInOneParagraphChange);
		}
	}
}
