/*
 * Keeps the caret at position 0 whenever the field shows the prompt text, which is item's second
 * value, and the caret has moved past the start.
 */
package app.util;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

final class PromptCaretListener implements CaretListener {
	
	private JTextComponent field;
	
	private Pair item;
	
	PromptCaretListener(JTextComponent field, Pair item) {
		this.field = field;
		this.item = item;
	}
	
	@Override
	public final void caretUpdate(CaretEvent evt) {
		if (field.getCaretPosition() > 0 && ((String)item.getSecond()).equals(field.getText())) {
			field.setCaretPosition(0);
		}
	}
	
}
