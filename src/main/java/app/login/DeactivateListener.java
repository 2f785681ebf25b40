/*
 * On each action, starts a named background thread that calls setActivity(false) through its owner
 * chain, so the call does not run on the event thread.
 */
package app.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeactivateListener implements ActionListener {

	final LoginWorker owner;

	DeactivateListener(LoginWorker owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		new DeactivateThread(this, "Deactivate client").start();
	}
}
