/*
 * Action handler bound to one RegistrationField. Every action event calls the window's
 * onFieldChanged with that field, the same call RefreshOnEditListener makes on text edits.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FieldSelectionListener implements ActionListener {

	private RegistrationField target;
	private DecisionSearchWindow owner;

	FieldSelectionListener(DecisionSearchWindow decisionSearchWindow, RegistrationField registrationField) {
        owner = decisionSearchWindow;
        target = registrationField;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.onFieldChanged(target);
    }
}
