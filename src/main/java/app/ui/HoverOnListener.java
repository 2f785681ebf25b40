/*
 * Sets the button's hovered flag when the mouse enters and repaints, so paint draws the hover
 * state.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverOnListener extends MouseAdapter {
	private PaintedButton button;

	HoverOnListener(PaintedButton button) {
		this.button = button;
	}

	public final void mouseEntered(MouseEvent event) {
		button.hovered = true;
		button.repaint();
	}
}
