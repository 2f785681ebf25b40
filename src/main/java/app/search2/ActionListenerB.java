/*
 * Forwards each action event to the owner frame's choose method, passing secondChoice as read at
 * event time.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListenerB implements ActionListener {
	private FrameTypeI owner;
	
	ActionListenerB(FrameTypeI f) {
		super();
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.choose(owner.secondChoice);
	}
}
