/*
 * Mouse handler for text fields that ignores any field whose text is exactly "---". Otherwise,
 * leaving the field sets the session controller's highlight to 0, and clicking activates the
 * controller with the field as source.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

final class InputMouseHandler extends MouseAdapter {
	private FrameTypeI owner;
	
	InputMouseHandler(FrameTypeI frame) {
		super();		
	}

	public void mouseExited(MouseEvent e) {
		if (!"---".equals(((JTextField)e.getSource()).getText())) {
			AppStart.getSession().getController().setHighlight(0);
		}
	}
	
	public void mouseClicked(MouseEvent e) {
		if (!"---".equals(((JTextField)e.getSource()).getText())) {
			AppStart.getSession().getController().activate(e.getSource());
		}
	}
}
