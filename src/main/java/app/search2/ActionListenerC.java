/*
 * Forwards each action event to the owner frame's choose method, passing thirdChoice as read at
 * event time.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListenerC implements ActionListener {
	private FrameTypeI owner;
	
	ActionListenerC(FrameTypeI f) {
		super();
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.choose(owner.thirdChoice);
	}
}
