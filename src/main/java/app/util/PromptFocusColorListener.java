/*
 * Keeps the prompt in place on focus gain. If the field shows the prompt text, the caret moves to
 * 0 and the prompt color is applied. Focus loss fires a "prompt" property change.
 */
package app.util;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

final class PromptFocusColorListener implements FocusListener {
	
	private Pair item;
	
	private JTextComponent field;
	
	private Color promptColor;
	
	PromptFocusColorListener(Pair item, JTextComponent field, Color promptColor) {
		this.item = item;
		this.field = field;
		this.promptColor = promptColor;
	}
	
	@Override
	public final void focusGained(FocusEvent evt) {
		if (((String)item.getSecond()).equals(field.getText())) {
			field.setCaretPosition(0);
			field.setForeground(promptColor);
		}
	}
	
	@Override
	public final void focusLost(FocusEvent evt) {
		field.firePropertyChange("prompt", true, false);
	}
	
}
