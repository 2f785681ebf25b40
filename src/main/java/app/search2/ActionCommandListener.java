/*
 * Routes action events to the shared SearchFrame by their command string. "itemChanged" goes to
 * itemChanged, "popupClose" goes to popupClosed, and any other command is ignored.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionCommandListener implements ActionListener {
	ActionCommandListener(SearchFrame panel) {
		this.panel = panel;
	}
	private SearchFrame panel;

	@Override
	public final void actionPerformed(ActionEvent e) {
		final String actionCommand = e.getActionCommand();
		if ("itemChanged".equals(actionCommand)) {
			SearchFrame.itemChanged(this.panel);
		} else if ("popupClose".equals(actionCommand)) {
			SearchFrame.popupClosed(this.panel);
			// A refresh after closing runs only when the panel has refreshOnClose set and the
			// filter view checkbox is off.
			if (this.panel.refreshOnClose
				&& !this.panel.showFiltersCheck.isSelected()) {
				SearchFrame.refreshSearch(this.panel, false);
			}
		}
	}
}
