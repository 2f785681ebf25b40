/*
 * Menu action that asks the main window to close its frames with CloseMode.ALL; the event itself
 * is not read.
 */
package jComponents;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.search2.MainWindow;

final class AlternateCloseListener implements ActionListener {
	private FrameMenuMouseListener owner;

	AlternateCloseListener(final FrameMenuMouseListener frameMenuMouseListener) {
	}

	@Override
	public final void actionPerformed(final ActionEvent avent) {
		AppStart.getSession().getDesktop();
		// The mode passed here is what separates this action from CloseAllListener, which passes
		// CloseMode.ONCE.
		MainWindow.getInstance().closeFrames(CloseMode.ALL);
	}
}
