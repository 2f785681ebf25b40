/*
 * Runs the session controller's onStartup handler on every action event, regardless of the event's
 * details.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionActivityListener implements ActionListener {
	
	SessionActivityListener(WelcomeFrame a) {
		super();
	}

	private WelcomeFrame owner;
	
	public final void actionPerformed(ActionEvent e) {
		AppStart.getSession().getController().onStartup();
	}
}
