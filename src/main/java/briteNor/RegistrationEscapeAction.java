/*
 * Swing action that calls closeDialog on the registration dialog it was given when it fires.
 */
package briteNor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RegistrationEscapeAction extends AbstractAction {

	/**
	 * Fixed serial ID, since Swing actions are serializable.
	 */
	private static final long serialVersionUID=1L;
	private DlgOfflineRegistration parent;

	RegistrationEscapeAction(DlgOfflineRegistration parent) {
		super();
		this.parent=parent;
	}

	public final void actionPerformed(ActionEvent event) {
		parent.closeDialog();
	}
}
