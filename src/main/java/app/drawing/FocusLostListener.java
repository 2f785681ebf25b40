/*
 * On focus loss, clears the owner panel's scroll pane through the panel's static helper.
 */
package app.drawing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostListener extends FocusAdapter {
	private FormEditorPanel owner;
	
	FocusLostListener(FormEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void focusLost(FocusEvent fe) {
		FormEditorPanel.clearScrollPane(owner.scrollPane);
	}
}
