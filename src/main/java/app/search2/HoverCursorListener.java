/*
 * WelcomeButton attaches this listener. On entry it shows the hover icon key with a hand cursor,
 * and on exit the plain icon key with the default cursor. Both act only while the button is
 * enabled, so a disabled button keeps its icon and cursor.
 */
package app.search2;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// swaps the button icon and the cursor on hover
final class HoverCursorListener extends MouseAdapter {
	private WelcomeButton button;
	private String enterText, exitText;
	private WelcomeFrame welcomeFrm;
	HoverCursorListener(WelcomeButton button, WelcomeFrame parent, String hoverText, String plainText) {
		super();
		this.button = button;
		this.enterText = hoverText;
		this.exitText = plainText;
	}
	@Override
	public final void mouseEntered(MouseEvent mouseEvent) {
		if (button.isEnabled()) {
			button.setIconKey(enterText);
			button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}
	@Override
	public final void mouseExited(MouseEvent mouseEvent) {
		if (button.isEnabled()) {
			button.setIconKey(exitText);
			button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
