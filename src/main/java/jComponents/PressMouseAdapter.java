/*
 * A mouse press stops the owner's hide timer first and then toggles the popup.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PressMouseAdapter extends MouseAdapter {
	private EditableCombobox owner;
	
	PressMouseAdapter(EditableCombobox owner) { this.owner = owner; }

	public final void mousePressed(MouseEvent mouseEvent) {
		owner.hideTimer.stop();
		owner.togglePopup();
	}
}
