/*
 * Sets the button's pressed flag on mouse press and repaints, which switches paint to its pressed
 * look.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PressListener extends MouseAdapter {
	private PaintedButton button;

	PressListener(PaintedButton button) {
		this.button = button;
	}

	public final void mousePressed(MouseEvent event) {
		button.pressed = true;
		button.repaint();
	}
}
