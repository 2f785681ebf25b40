/*
 * Action handler that opens the editor's content in a browser, passing true for download mode when
 * Ctrl or Meta was held during the action.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

final class ModifierClickListener implements ActionListener {
	private CompareModel editor;
	
	ModifierClickListener(CompareModel model) {
		editor = model;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		boolean downloadMode = (InputEvent.CTRL_MASK == (evt.getModifiers() & InputEvent.CTRL_MASK)) || (InputEvent.META_MASK == (evt.getModifiers() & InputEvent.META_MASK));
		editor.openInBrowser(downloadMode);
	}
} //ModifierClickListener
