/*
 * Maps integer event identifiers to keyboard shortcuts in a Hashtable that is filled once at
 * construction. Every entry but one is a Ctrl combination.
 */
package app.license;

import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.KeyStroke;

final class KeyStrokeTable extends Hashtable {
  KeyStrokeTable() {
    putKeyStroke(103, KeyEvent.VK_A, KeyEvent.CTRL_MASK);
    putKeyStroke(104, KeyEvent.VK_C, KeyEvent.CTRL_MASK);
    putKeyStroke(113, KeyEvent.VK_X, KeyEvent.CTRL_MASK);
    putKeyStroke(105, KeyEvent.VK_S, KeyEvent.CTRL_MASK);
    putKeyStroke(107, KeyEvent.VK_T,
        KeyEvent.CTRL_MASK);
    // This is the only entry with no modifier: F12 on its own.
    putKeyStroke(108, KeyEvent.VK_F12, 0);
    putKeyStroke(109, KeyEvent.VK_B,
        KeyEvent.CTRL_MASK);
    putKeyStroke(110, KeyEvent.VK_N, KeyEvent.CTRL_MASK);
    putKeyStroke(301, KeyEvent.VK_U, KeyEvent.CTRL_MASK);
    putKeyStroke(309, KeyEvent.VK_J, KeyEvent.CTRL_MASK);
    putKeyStroke(303, KeyEvent.VK_H, KeyEvent.CTRL_MASK);
    putKeyStroke(306, KeyEvent.VK_P, KeyEvent.CTRL_MASK);
    putKeyStroke(307, KeyEvent.VK_F, KeyEvent.CTRL_MASK);
  }

  private void putKeyStroke(int event, int keycode, int modifiers) {
    // Keys are boxed Integers, so lookups must pass an Integer of equal value. Reusing an
    // identifier would replace the earlier stroke.
    put(new Integer(event), KeyStroke.getKeyStroke(keycode, modifiers));
  }
}
