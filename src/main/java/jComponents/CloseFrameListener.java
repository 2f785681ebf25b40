/*
 * Menu action that closes the one internal frame it was built for, through the frame's default
 * close action.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseFrameListener implements ActionListener {
	private javax.swing.JInternalFrame frame;
	private FrameMenuMouseListener owner;
	CloseFrameListener(final FrameMenuMouseListener frameMenuMouseListener, final javax.swing.JInternalFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(final ActionEvent aevent) {
		// The default close action follows the frame's own close operation and listeners rather
		// than disposing it outright.
		frame.doDefaultCloseAction();
	}
}
