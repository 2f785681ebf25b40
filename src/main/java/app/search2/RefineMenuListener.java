/*
 * Menu counterpart of the refine button: it runs a refine search from the owner's fields if a
 * current query exists and otherwise ignores the action.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hatókör szûkítése menüre
 * 
 * 
 */
final class RefineMenuListener implements ActionListener {

	/**
	 * View reference
	 */
	private TitleTextSearchFrame owner;

	RefineMenuListener(TitleTextSearchFrame owner) {
		this.owner = owner;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (null != owner.currentQuery) {
			owner.runSearch(owner.buildQueryString(SearchStep.Refine), SearchStep.Refine);
		}
	}

}
