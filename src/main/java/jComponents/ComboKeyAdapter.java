/*
 * Handles keys typed in an EditableCombobox's filter field: Down, Up and Enter presses go to the
 * check list, and every release reapplies the field text as the model filter before checking for
 * Escape.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComboKeyAdapter extends KeyAdapter {
	private EditableCombobox owner;
	
	ComboKeyAdapter(EditableCombobox owner) { this.owner = owner; }

	public final void keyPressed(KeyEvent keyEvent) {
		// Only Down, Up and Enter presses reach processKey.
		switch(keyEvent.getKeyCode()) {
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_ENTER: owner.checkList.processKey(keyEvent);
		}
	}

	public final void keyReleased(KeyEvent keyEvent) {
		// Filtering runs on release, so the field text already holds the typed character; arrow
		// releases reapply the same filter too.
		owner.model.setFilter(owner.filterField.getText());
		owner.checkList.updateUI();
		
		owner.handleEscapeKey(keyEvent);
	}
}
