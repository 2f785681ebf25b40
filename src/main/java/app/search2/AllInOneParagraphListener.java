/*
 * Copies the paragraph checkbox into the panel's flags, then re-runs a refine with the
 * RefineWithoutAllInOneParagraphChange action when a current result exists.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AllInOneParagraphListener implements ActionListener {
	AllInOneParagraphListener(SearchFrame panel) {
		this.panel = panel;
	}
	private SearchFrame panel;

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.panel.paragraphFlag = this.panel.paragraphCheck.isSelected();
		// Selecting paragraph also forces allInOneFlag on. Deselecting it leaves allInOneFlag
		// unchanged, so paragraph implies all-in-one but not the reverse.
		if (this.panel.paragraphCheck.isSelected()) {
			this.panel.allInOneFlag = true;
		}
		// Without a current result there is nothing to refine, so only the flags change.
		if (this.panel.currentResult != null) {
			SearchFrame.searchWith(this.panel, SearchFrame.searchTextFor(this.panel, SearchAction.RefineWithoutAllInOneParagraphChange),
				SearchAction.RefineWithoutAllInOneParagraphChange);
		}
	}
}
