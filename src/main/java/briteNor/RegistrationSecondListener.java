/*
 * Action listener that passes each event from its component to the registration dialog's
 * closeDialog method.
 */
package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegistrationSecondListener implements ActionListener {
	private DlgOfflineRegistration parent;

	RegistrationSecondListener(DlgOfflineRegistration parent) {
		super();
		this.parent=parent;
	}

	public final void actionPerformed(ActionEvent event) {
		parent.closeDialog();
	}
}
