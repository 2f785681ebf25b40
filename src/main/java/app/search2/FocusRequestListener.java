/*
 * Clears the panel's search field, then requests focus through invokeLater so the request runs
 * after the current event has been handled on the event thread.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class FocusRequestListener implements ActionListener {
	final SearchFrame panel;

	FocusRequestListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		panel.clearSearchField();
		SwingUtilities.invokeLater(new FocusRequestTask(this));
	}
}
