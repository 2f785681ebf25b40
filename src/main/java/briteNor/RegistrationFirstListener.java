/*
 * Action listener that passes each event from its component to the registration dialog's
 * validateAndSave method.
 */
package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegistrationFirstListener implements ActionListener {
	private DlgOfflineRegistration parent;

	RegistrationFirstListener(DlgOfflineRegistration parent) {
		super();
		this.parent=parent;
	}

	public final void actionPerformed(ActionEvent event) {
		parent.validateAndSave();
	}
}
