package app.view.common.controls;

import javax.swing.AbstractButton;

/**
 * Styles the text buttons that the frames put on their toolbars: no focus ring, a rollover look.
 */
public final class ButtonStyler {
	private ButtonStyler() {
	}

	public static void style(AbstractButton button) {
		button.setFocusPainted(false);
		button.setRolloverEnabled(true);
	}
}
