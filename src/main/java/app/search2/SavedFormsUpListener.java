/*
 * Up-button handler: below the root it opens link -1, which appendTocItems maps to the current
 * node's parent.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SavedFormsUpListener
		implements ActionListener {

	private SavedFormsFrame frame;

	SavedFormsUpListener(SavedFormsFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		if (frame.currentNode != frame.rootNode) {
			frame.openLink(-1);
		}
	}
}
