/*
 * Forwards mouse events to the owner panel: clicks and releases for any button, and presses only
 * for the primary button. Exits are ignored.
 */
package app.drawing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Egérgombok kezelésére alkalmas {@code MouseAdapter} implementációt biztosit.
 * 
 */
final class MouseHandler extends MouseAdapter {
	private FormEditorPanel owner;
	
	MouseHandler(FormEditorPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void mouseClicked(MouseEvent me) {
		owner.handleMouseClick(me);
	}
	
	@Override
	public final void mouseReleased(MouseEvent me) {
		owner.handleMouseRelease(me);
	}
	
	@Override
	public final void mousePressed(MouseEvent me) {
		// Right or middle presses never reach handleMousePress, though their release still reaches
		// handleMouseRelease.
		if (me.getButton() == MouseEvent.BUTTON1) {
			owner.handleMousePress(me);
		}
	}
	
	@Override
	public final void mouseExited(MouseEvent me) {
	}
}
