/*
 * Makes a label act as a link: a click opens a fixed web address through AppUtils.openUrl, and the
 * label shows a hand cursor while hovered and the default cursor after.
 */
package app.search2;

import app.util.AppUtils;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class HintLinkHandler extends MouseAdapter {
	HintLinkHandler(WelcomeFrame a) {
		super();
		this.owner = a;
	}

	private WelcomeFrame owner;
	
	public final void mouseClicked(MouseEvent e) {
		AppUtils.openUrl("https://lawbook.example/hint/21");
	}
	
	public final void mouseEntered(MouseEvent e) {
		JLabel source = (JLabel)e.getComponent();
		this.owner.updateLabelAsync(source, null, Cursor.HAND_CURSOR, null);
	}
	
	public final void mouseExited(MouseEvent e) {
		JLabel source = (JLabel)e.getComponent();
		this.owner.updateLabelAsync(source, null, Cursor.DEFAULT_CURSOR, null);
	}
}
