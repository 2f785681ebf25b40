package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpButtonListener2
		implements ActionListener {

	private SavedFormsFrame frame;

	UpButtonListener2(SavedFormsFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Goes up one level through index -1 and does nothing at the root.
		if (frame.currentNode != frame.rootNode) {
			frame.openLink(-1);
		}
	}
}
