/*
 * Stops the panel's refresh timer first and then resets the form; the event itself is not used.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {
	private SearchFrame panel;

	ResetListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		panel.stopRefreshTimer();
		panel.resetForm();
	}
}
