/*
 * Forwards each action event to the owner frame's choose method, passing fourthChoice as read at
 * event time.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListenerD implements ActionListener {
	private FrameTypeI owner;
	
	ActionListenerD(FrameTypeI f) {
		super();
		this.owner = f;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.choose(owner.fourthChoice);		
	}
}
