/*
 * Clears the button's pressed flag on mouse release and repaints, restoring the button's unpressed
 * look.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ReleaseListener extends MouseAdapter {
	private PaintedButton button;

	ReleaseListener(PaintedButton button) {
		this.button = button;
	}

	public final void mouseReleased(MouseEvent event) {
		button.pressed = false;
		button.repaint();
	}
}
