/*
 * Clears the saved-forms frame's recent list, saves the session, then rebuilds the page from the
 * now empty list.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearHistoryListener implements ActionListener {

	private SavedFormsFrame frame;

	ClearHistoryListener(SavedFormsFrame f) {
		frame = f;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		frame.recentEntries.clear();
		// The save comes before the reload, so the stored session already matches the empty list
		// the page shows.
		AppStart.getSession().getSession().save();
		frame.reloadPage(true);
	}
}
