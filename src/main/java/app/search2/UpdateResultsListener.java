/*
 * Forwards every action event to the panel's onUpdate and ignores the event's content.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateResultsListener implements ActionListener {
	private SearchFrame panel;

	UpdateResultsListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		panel.onUpdate();
	}
}
