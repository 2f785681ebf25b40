/*
 * Makes Enter act as a click on the checkbox that received the key, and consumes the event.
 */
package app.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;

final class EnterKeyClickAdapter extends KeyAdapter {
	
	@Override
	public final void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			((JCheckBox)evt.getComponent()).doClick();
			evt.consume();
		}
	}
	
}
