/*
 * Passes each press of the window-search button to the main desktop's runWindowSearch, a call that
 * takes no arguments from the frame.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WindowSearchListener implements ActionListener {
	private ContentFrame dw;

	WindowSearchListener(ContentFrame dw) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AppStart.getSession().getDesktop().runWindowSearch();
	}
}
