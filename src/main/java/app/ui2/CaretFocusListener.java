/*
 * Keeps the text pane's selection across focus changes: losing focus stores the selection bounds
 * in the editor, and regaining focus reselects them while keeping the selection painted.
 */
package app.ui2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class CaretFocusListener implements FocusListener {
	private CompareModel editor;
	
	CaretFocusListener(CompareModel model) {
		editor = model;
	}
	
	@Override
	public final void focusGained(FocusEvent evt) {
		// Restore selection manually
		if (editor.savedSelectionStart >= 0 && editor.savedSelectionEnd >= 0) {
			// When the caret already sits at the saved start, setting it to the end and moving it
			// back to the start restores the range with the caret at the start.
			if (editor.textPane.getCaretPosition() == editor.savedSelectionStart) {
				editor.textPane.setCaretPosition(editor.savedSelectionEnd);
				editor.textPane.moveCaretPosition(editor.savedSelectionStart);
			} else
				editor.textPane.select(editor.savedSelectionStart, editor.savedSelectionEnd);
		}
		editor.textPane.getCaret().setSelectionVisible(true);
	} //focusGained
	
	@Override
	public final void focusLost(FocusEvent evt) {
		// Save selection before losing focus but do not deselect
		editor.savedSelectionStart = editor.textPane.getSelectionStart();
		editor.savedSelectionEnd = editor.textPane.getSelectionEnd();
		editor.textPane.getCaret().setSelectionVisible(true);
	} //focusLost
} //focusListener
