/*
 * Action listener that forwards every action event to its SearchPanel's onActionZ, ignoring the
 * event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayZ implements ActionListener {
	private SearchPanel owner;

	ActionRelayZ(SearchPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.onActionZ();
	}
}
