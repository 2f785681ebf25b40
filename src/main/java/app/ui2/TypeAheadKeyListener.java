/*
 * Key listener that feeds key timestamps to the type-ahead manager: each press records its time,
 * and a key the combo binds for ancestor-of-focused input zeroes the previous time, so the manager
 * starts a new search.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

final class TypeAheadKeyListener extends KeyAdapter {
	private TypeAheadSelectionManager manager;
	
	TypeAheadKeyListener(TypeAheadSelectionManager current) {
		manager = current;
	}
	
	@Override
	public final void keyPressed(KeyEvent evt) {
		manager.currentKeyTime = evt.getWhen();
		final int keyCode = evt.getKeyCode();
		final int modifiers = evt.getModifiers();
		if (isBoundKey(keyCode, modifiers))
			manager.previousKeyTime = 0;
	}

	// Check if the key event was a bound action in
	// ancestor (parent) component
	private boolean isBoundKey(final int keyCode, final int modifiers) {
		// Only the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map is consulted.
		InputMap inputMap = manager.comboBox.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke s = KeyStroke.getKeyStroke(keyCode, modifiers);
		if (inputMap != null && inputMap.get(s) != null)
			return true;
		return false;
	}
} //TypeAheadKeyListener
