/*
 * Clears every check in the owner's model, switches off its selected appearance and then refreshes
 * the check list so the cleared state shows.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener {
	private EditableCombobox owner;
	
	ResetActionListener(EditableCombobox owner) { this.owner = owner; }

	public final void actionPerformed(ActionEvent actionEvent) {
		owner.model.uncheckAll();
		owner.setSelectedVisual(false);
		owner.checkList.updateUI();
	}
}
