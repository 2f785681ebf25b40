/*
 * On key release, Enter clicks the given button programmatically, and any other key goes to the
 * owner's Escape handling.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class EnterKeyAdapter extends KeyAdapter {
	private JButton button;
	private EditableCombobox owner;
	
	EnterKeyAdapter(EditableCombobox owner, JButton button) {
		this.owner = owner;
		this.button = button;
	}

	public final void keyReleased(KeyEvent toolTipKeyEvent) {
		if(toolTipKeyEvent.getKeyCode() == KeyEvent.VK_ENTER) button.doClick(); else owner.handleEscapeKey(toolTipKeyEvent);
	}
}
