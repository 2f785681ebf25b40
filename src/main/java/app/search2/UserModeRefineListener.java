/*
 * Sets the origin to SET_BY_USER every time. It re-runs a Refine search only when
 * updatePrecedentState returns true and a current result exists.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UserModeRefineListener implements ActionListener {
	UserModeRefineListener(SearchFrame panel) {
		this.panel = panel;
	}
	private SearchFrame panel;

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.panel.origin = ValueOrigin.SET_BY_USER;
		if (this.panel.updatePrecedentState()
			&& this.panel.currentResult != null) {
			SearchFrame.searchWith(this.panel,
				SearchFrame.searchTextFor(this.panel, SearchAction.Refine),
				SearchAction.Refine);
		}
	}
}
