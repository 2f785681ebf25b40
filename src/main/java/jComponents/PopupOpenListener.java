package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the popup of a {@link CommentComboBox} when the mouse is pressed and the popup is not visible.
 */
final class PopupOpenListener extends MouseAdapter {
	
	private CommentComboBox owner;

	PopupOpenListener(CommentComboBox owner) {
		this.owner = owner;
	}

	/**
	 * Opens only when hidden; a press never closes an open popup here.
	 */
	public final void mousePressed(MouseEvent e) {
		if (!owner.isPopupVisible()) {
			owner.showPopup();
		}
	}

}
