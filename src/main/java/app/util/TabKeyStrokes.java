/*
 * A raw HashSet preloaded with the single plain Tab key stroke.
 */
package app.util;

import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.KeyStroke;

final class TabKeyStrokes extends HashSet {
	
	TabKeyStrokes() {
		add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
	}
	
}
