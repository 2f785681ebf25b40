/*
 * Applies the owner panel's list selection whenever the component it listens to is clicked, with
 * any button or click count.
 */
package app.drawing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickFocusListener extends MouseAdapter {
	private FormEditorPanel owner;
	
	ClickFocusListener(FormEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent me) {
		owner.applyListSelection();
	}
}
