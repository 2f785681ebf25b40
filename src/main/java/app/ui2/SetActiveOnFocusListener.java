/*
 * On focus gain, stores the bound RegistrationField in the window's currentField; losing focus
 * leaves it unchanged, so it holds the last field focused.
 */
package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SetActiveOnFocusListener extends FocusAdapter {
	
	private RegistrationField target;
	private DecisionSearchWindow owner;

    SetActiveOnFocusListener(DecisionSearchWindow decisionSearchWindow, RegistrationField registrationField) {
        owner = decisionSearchWindow;
        target = registrationField;
    }

    @Override
    public final void focusGained(FocusEvent event) {
        owner.currentField = target;
    }
}
