/*
 * Menu action that asks the session desktop to toggle, always passing true.
 */
package jComponents;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleListener implements ActionListener {
	private FrameMenuMouseListener owner;
	ToggleListener(final FrameMenuMouseListener frameMenuMouseListener) {
	}

	@Override
	public final void actionPerformed(final ActionEvent avent) {
		AppStart.getSession().getDesktop().toggle(true);
	}
}
