/*
 * Clears the button's hovered flag when the mouse exits and repaints, so the hover outline
 * disappears.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverOffListener extends MouseAdapter {
	private PaintedButton button;

	HoverOffListener(PaintedButton button) {
		this.button = button;
	}

	public final void mouseExited(MouseEvent event) {
		button.hovered = false;
		button.repaint();
	}
}
