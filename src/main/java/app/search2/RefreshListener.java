/*
 * Asks the search frame to refresh its results on each action, and skips the call while the frame
 * holds no current result.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Eredmények frissítése
 * 
 *
 */
final class RefreshListener implements ActionListener {

	/**
	 * View reference
	 */
	private SearchFrame view;

	/**
	 * Constructor
	 * 
	 * @param view
	 */
	RefreshListener(SearchFrame view) {
		this.view = view;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(ActionEvent ev) {
		if (view.currentResult != null) {
			view.onRefresh();
		}
	}

}
