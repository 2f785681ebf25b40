/*
 * Menu action that iconifies its frame by calling the task bar, reached as the owner of its
 * FrameMenuMouseListener.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IconifyFrameListener implements ActionListener {
	private javax.swing.JInternalFrame frame;
	private FrameMenuMouseListener owner;
	IconifyFrameListener(final FrameMenuMouseListener frameMenuMouseListener, final javax.swing.JInternalFrame frame) {
		owner = frameMenuMouseListener;
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(final ActionEvent aevent) {
		// The task bar does the iconifying, so its button state changes along with the frame.
		owner.owner.iconifyButton(frame);
	}
}
