/*
 * Refreshes a text field's tooltip through FrameTypeI.updateToolTip as the mouse moves, except
 * when the field's text is exactly "---".
 */
package app.search2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTextField;

final class InputMouseMotionHandler extends MouseMotionAdapter {
	private FrameTypeI owner;
	
	InputMouseMotionHandler(FrameTypeI frame) {
		super();
		this.owner = frame;
	}

	public final void mouseMoved(MouseEvent e) {
		if (!"---".equals(((JTextField)e.getSource()).getText())) {
			FrameTypeI.updateToolTip((JTextField)e.getComponent(), e);
		}
	}
}
