/*
 * Starts a new LoginWorker for the main session each time the login action fires.
 */
package app.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncListener implements ActionListener {

	private MainSession session;

	SyncListener(MainSession session) {
		this.session = session;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		new LoginWorker(session).execute();
	}
}
