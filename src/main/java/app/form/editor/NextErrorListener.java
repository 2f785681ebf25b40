package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Gombnyomásra továbbítja a kérést a szülő editornak
 * 
 * 
 */
final class NextErrorListener implements ActionListener {

	/** szülő editor */
	private FormEditorPanel parent;
	
	NextErrorListener(FormEditorPanel parent) {
		this.parent = parent;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Every action event is forwarded to goToNextError, with no check of its source.
		parent.goToNextError();
	}
}
