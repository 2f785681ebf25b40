/*
 * Focus listener for a text field: on focus gain it selects the whole text and records the bound
 * RegistrationField as the window's current field. On focus loss it clears the selection, and
 * SetActiveOnFocusListener records the field the same way without touching the selection.
 */
package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

final class SelectAllSetActiveListener extends FocusAdapter {

	private RegistrationField target;
	private DecisionSearchWindow owner;
	private JTextField field;

    SelectAllSetActiveListener(DecisionSearchWindow decisionSearchWindow, JTextField textField, RegistrationField registrationField) {
        owner = decisionSearchWindow;
        field = textField;
        target = registrationField;
    }

    @Override
    public final void focusGained(FocusEvent event) {
        field.setSelectionStart(0);
        // Example: for the text "2019" the selection spans 0..4, so typing replaces it.
        field.setSelectionEnd(field.getText().length());
        owner.currentField = target;
    }

    @Override
    public final void focusLost(FocusEvent event) {
        // Collapsing both ends to 0 also leaves the caret at the start of the text.
        field.setSelectionStart(0);
        field.setSelectionEnd(0);
    }
}
