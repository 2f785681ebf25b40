/*
 * Clears the owner's search and, if a previous query exists, makes a copy of it the current query
 * and runs it as a refine step.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Szûkítés beállítás
 *
 * 
 */
final class RefineActionListener implements ActionListener {

	/**
	 * View reference
	 */
	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	RefineActionListener(TitleTextSearchFrame owner) {
		this.owner = owner;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Clearing happens even when there is no previous query to restore.
		owner.clearSearch();

		if (null != owner.previousQuery) {
			owner.currentQuery = owner.previousQuery.copy();
			owner.runSearch(owner.currentQuery.toQueryString(), SearchStep.Refine);
		}
	}

}
