/*
 * On a click, empties the frame's search field and gives it focus; the label shows a hand cursor
 * while hovered and the default cursor after.
 */
package app.search2;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class SearchResetMouseHandler extends MouseAdapter {
	SearchResetMouseHandler(WelcomeFrame a) {
		super();
		this.owner = a;
	}

	private WelcomeFrame owner;
	
	public final void mouseClicked(MouseEvent e) {		
		this.owner.searchField.setInputText("");
		this.owner.searchField.grabFocus();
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
