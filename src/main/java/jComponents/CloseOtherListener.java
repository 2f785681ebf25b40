/*
 * Menu action that closes frames other than the one it was built for, by asking the main window
 * with CloseMode.OTHER_ONCE.
 */
package jComponents;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

import app.search2.MainWindow;

final class CloseOtherListener implements ActionListener {
	private FrameMenuMouseListener owner;
	private JInternalFrame frame;

	CloseOtherListener(final FrameMenuMouseListener frameMenuMouseListener, final JInternalFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(final ActionEvent aevent) {
		AppStart.getSession().getDesktop();
		// The stored frame is passed as the exception, so it stays open.
		MainWindow.getInstance().closeFramesExcept(CloseMode.OTHER_ONCE, frame);
	}
}
