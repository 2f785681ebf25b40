/*
 * Forwards every mouse move and drag to the owner panel's matching handler without filtering, so
 * the panel sees all pointer motion over the listened component.
 */
package app.drawing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Egérmozgatásra és -húzásra alkalmas {@code MouseMotionAdapter} implementációt biztosit.
 * 
 */
final class MouseMotionHandler extends MouseMotionAdapter {
	private FormEditorPanel owner;
	
	MouseMotionHandler(FormEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseMoved(MouseEvent me) {
		owner.handleMouseMove(me);
	}

	@Override
	public final void mouseDragged(MouseEvent me) {
		owner.handleMouseDrag(me);
	}
}
