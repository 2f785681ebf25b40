/*
 * Action listener that forwards every action event to its SearchPanel's onButtonF, ignoring the
 * event object.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FocusActionRelayF implements ActionListener {
	private SearchPanel owner;

	FocusActionRelayF(SearchPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		owner.onButtonF();
	}
}
