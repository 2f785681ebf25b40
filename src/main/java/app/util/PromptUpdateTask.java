/*
 * Brings the listener's field into its prompt or normal look once queued work runs.
 */
package app.util;

import javax.swing.UIManager;

final class PromptUpdateTask implements Runnable {
	
	private PromptPropertyListener listener;
	
	PromptUpdateTask(PromptPropertyListener l) {
		this.listener = l;
	}
	
	@Override
	public final void run() {
		boolean empty = listener.field.getText().isEmpty();
		
		// An empty, unfocused field gets the prompt text in prompt color with the caret at 0; real
		// text gets the standard foreground; a focused empty field is left alone.
		if (!listener.field.isFocusOwner() && empty) {
			listener.field.setText((String)listener.item.getSecond());
			listener.field.setForeground(listener.promptColor);
			listener.field.setCaretPosition(0);
		}
		else if (!empty && !((String)listener.item.getSecond()).equals(listener.field.getText())) {
			listener.field.setForeground(UIManager.getColor("TextField.foreground"));
		}
	}
	
}
