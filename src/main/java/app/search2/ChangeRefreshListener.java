/*
 * Calls the owner frame's refreshState on every change event it receives, without looking at the
 * event itself.
 */
package app.search2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRefreshListener implements ChangeListener {
	private FrameTypeI owner;
	
	ChangeRefreshListener(FrameTypeI f) {
		super();
		this.owner = f;
	}

	public final void stateChanged(ChangeEvent e) {
		this.owner.refreshState();
	}	
}
