/*
 * Records whether the filter setting is the default (checkbox selected) or set by the user. It
 * then updates the dependent checkbox and re-runs a Refine search when a current result exists.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultToggleListener implements ActionListener {
	DefaultToggleListener(SearchFrame panel) {
		this.panel = panel;
	}
	private SearchFrame panel;

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.panel.filterOrigin = this.panel.abActsCheck.isSelected()
			? ValueOrigin.DEFAULT : ValueOrigin.SET_BY_USER;
		this.panel.updateAmCheck();
		if (this.panel.currentResult != null) {
			SearchFrame.searchWith(this.panel,
				SearchFrame.searchTextFor(this.panel, SearchAction.Refine),
				SearchAction.Refine);
		}
	}
}
