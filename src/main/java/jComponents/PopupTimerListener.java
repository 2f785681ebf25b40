/*
 * Timer action for EditableCombobox's hideTimer: each firing stops the timer and marks the owner's
 * popup as closed.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupTimerListener implements ActionListener {
	
	private EditableCombobox owner;
	
	PopupTimerListener(EditableCombobox comboBox) {
		owner = comboBox;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
        owner.hideTimer.stop();
        owner.popupOpen = false;
	}
	
}
