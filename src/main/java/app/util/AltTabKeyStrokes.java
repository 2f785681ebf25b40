/*
 * A raw HashSet preloaded with the single Shift+Tab key stroke.
 */
package app.util;

import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.KeyStroke;

final class AltTabKeyStrokes extends HashSet {
	
	AltTabKeyStrokes() {
		add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));
	}
	
}
