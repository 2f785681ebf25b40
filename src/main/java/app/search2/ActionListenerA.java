/*
 * Forwards each action event to the owner frame's choose method, passing firstChoice as read at
 * event time.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListenerA implements ActionListener {
	private FrameTypeI owner;
	
	ActionListenerA(FrameTypeI f) {
		super();
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.choose(owner.firstChoice);
	}
}
