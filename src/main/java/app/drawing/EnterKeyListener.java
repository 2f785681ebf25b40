/*
 * Applies the owner panel's list selection when Enter is pressed; every other key passes through
 * untouched.
 */
package app.drawing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener extends KeyAdapter {
	private FormEditorPanel owner;
	
	EnterKeyListener(FormEditorPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void keyPressed(KeyEvent ke) { // enter lenyomásakor
		if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.applyListSelection();
		}
	}
}
