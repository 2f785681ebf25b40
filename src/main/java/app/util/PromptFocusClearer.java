/*
 * On focus gain, clears the prompt text (item's second value) and restores the look-and-feel text
 * color. On focus loss, it fires a "prompt" property change for prompt listeners.
 */
package app.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

final class PromptFocusClearer implements FocusListener {
	
	private Pair item;
	
	private JTextComponent field;
	
	PromptFocusClearer(Pair item, JTextComponent field) {
		this.item = item;
		this.field = field;
	}
	
	@Override
	public final void focusGained(FocusEvent evt) {
		if (((String)item.getSecond()).equals(field.getText())) {
			field.setText("");
			field.setForeground(UIManager.getColor("TextField.foreground"));
		}
	}
	
	@Override
	public final void focusLost(FocusEvent evt) {
		field.firePropertyChange("prompt", true, false);
	}
	
}
