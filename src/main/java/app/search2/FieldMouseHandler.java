/*
 * While the frame's removeIcon is enabled, a click empties questionField and refocuses it, and
 * hovering switches the label between hand and default cursors; while it is disabled, all three
 * events do nothing.
 */
package app.search2;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class FieldMouseHandler extends MouseAdapter {
	FieldMouseHandler(WelcomeFrame a) {
		super();
		this.owner = a;
	}

	private WelcomeFrame owner;
	
	public final void mouseClicked(MouseEvent e) {
		if (owner.removeIcon.isEnabled()) {
			owner.questionField.setText("");
			owner.questionField.grabFocus();
		}
	}
	
	public final void mouseEntered(MouseEvent e) {
		if (owner.removeIcon.isEnabled()) {
			// The cast requires this handler to be attached only to JLabel components.
			JLabel source = (JLabel)e.getComponent();
			owner.updateLabelAsync(source, null, Cursor.HAND_CURSOR, null);
		}
	}
	
	public final void mouseExited(MouseEvent e) {
		if (owner.removeIcon.isEnabled()) {
			JLabel source = (JLabel)e.getComponent();
			owner.updateLabelAsync(source, null, Cursor.DEFAULT_CURSOR, null);
		}
	}
}
