/*
 * Key listener on the combo's editor that keeps the popup open while the model has suggestions and
 * routes special keys. Escape and Enter go back to the combo, Right collapses a selection, and Up
 * or Down go to the key filter or switch raw input on.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

final class KeyNavListener extends KeyAdapter {
	private AutoCompleteComboBox combo;

	KeyNavListener(AutoCompleteComboBox combo) {
		this.combo = combo;
	}

	public final void keyPressed(KeyEvent event) {
		if (!combo.isPopupKey(event)) {
			combo.setRawInput(false);
			if (event.getKeyCode() != KeyEvent.VK_ENTER && combo.isDisplayable()) {
				boolean flag = combo.suggestions.getSize() > 0;
				if (combo.isPopupVisible() != flag)
					combo.setPopupVisible(flag);
			}
		}
		switch (event.getKeyCode()) {
			case 27:
				combo.dispatchKey(event);
				break;

			case 39:
				// 0x40 is the Shift down mask, so Shift+Right extends the selection instead of
				// collapsing it.
				if ((event.getModifiersEx() & 0x40) != 64)
					combo.moveCaretToEnd();
				return;

			case 38:
			case 40:
				if (combo.isPopupKey(event)) {
					combo.keyFilter.handleKeyStroke(KeyStroke.getKeyStrokeForEvent(event));
					event.consume();
					return;
				} else {
					combo.setRawInput(true);
					return;
				}

			case 10:
				combo.handleKey(event);
				break;
		}
	}
}
