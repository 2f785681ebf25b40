/*
 * Document listener that reports every change to a text document (insert, remove or attribute
 * change) to the window's onFieldChanged, passing the bound RegistrationField. Each typed
 * character triggers one call, and replacing text may trigger a remove call followed by an insert
 * call.
 */
package app.ui2;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RefreshOnEditListener implements DocumentListener {

	private RegistrationField target;
	private DecisionSearchWindow owner;

	RefreshOnEditListener(DecisionSearchWindow decisionSearchWindow, RegistrationField registrationField) {
        owner = decisionSearchWindow;
        target = registrationField;
    }

    @Override
    public final void insertUpdate(DocumentEvent documentEvent) {
        owner.onFieldChanged(target);
    }

    @Override
    public final void removeUpdate(DocumentEvent documentEvent) {
        owner.onFieldChanged(target);
    }

    @Override
    public final void changedUpdate(DocumentEvent documentEvent) {
        owner.onFieldChanged(target);
    }

}
