/*
 * Closes the owning EditableCombobox's popup whenever an action is fired on the component this
 * listener is registered with.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboActionListener implements ActionListener {
	private EditableCombobox owner;
	
	ComboActionListener(EditableCombobox owner) { this.owner = owner; }

	public final void actionPerformed(ActionEvent actionEvent) { owner.hidePopup(); }
}
