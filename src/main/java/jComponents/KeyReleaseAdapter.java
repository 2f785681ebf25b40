/*
 * Passes every key release to the owner's Escape handling and ignores key presses.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyReleaseAdapter extends KeyAdapter {
	private EditableCombobox owner;
	
	KeyReleaseAdapter(EditableCombobox owner) { this.owner = owner; }

	public final void keyReleased(KeyEvent keyEvent) { owner.handleEscapeKey(keyEvent); }
}
