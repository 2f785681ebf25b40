/*
 * Marks the in-force checkbox through AbstractSearchFrame.markCheckBoxState, then re-runs the
 * current query as a Refine search. With no current result, only the mark is applied.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefineAfterToggleListener implements ActionListener {
	RefineAfterToggleListener(SearchFrame panel) {
		this.panel = panel;
	}
	private SearchFrame panel;

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractSearchFrame.markCheckBoxState(this.panel.inForceCheck, true);
		if (this.panel.currentResult != null) {
			SearchFrame.searchWith(this.panel,
				SearchFrame.searchTextFor(this.panel, SearchAction.Refine),
				SearchAction.Refine);
		}
	}

}
