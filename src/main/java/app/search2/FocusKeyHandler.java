/*
 * Key handler that FocusTraversal installs on its widgets or tabbed pane: arrows step through
 * widgets or tabs, Enter clicks the source when it is a button, Tab and Shift+Tab hand focus
 * movement to the frame, and Escape cancels the frame.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

final class FocusKeyHandler extends KeyAdapter {
	private FocusTraversal owner;
	
	FocusKeyHandler(FocusTraversal owner) {
		super();
		this.owner = owner;
	}

	public final void keyPressed(KeyEvent e) {
		// modes: 1 single, 2 row, 4 tabs
		if (e.getKeyCode() == ((owner.mode == 2) || (owner.mode == 4) ? KeyEvent.VK_RIGHT : KeyEvent.VK_DOWN)) {
			if (owner.mode == 4) {
				owner.selectNextTab();
				e.consume();
			}
			else {
				if (owner.mode == 1) return;
				
				owner.focusNext();
			}
		}
		else if (e.getKeyCode() == ((owner.mode == 2) || (owner.mode == 4) ? KeyEvent.VK_LEFT: KeyEvent.VK_UP)) {
			if (owner.mode == 4) {
				owner.selectPreviousTab();
				e.consume();
			}
			else {
				if (owner.mode == 1) return;
				
				owner.focusPrevious();
			}
		}
		
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() instanceof AbstractButton) {
				((AbstractButton)e.getSource()).doClick();
				e.consume();
		}

		if (e.getKeyCode() == KeyEvent.VK_TAB) {
			if ((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) == KeyEvent.SHIFT_DOWN_MASK) {
				owner.owner.moveFocus(true);
			}
			else {
				owner.owner.moveFocus(false);
			}
		}
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)	owner.owner.cancel();
	}
}
