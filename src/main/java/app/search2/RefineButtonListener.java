/*
 * Runs a refine search built from the owner's fields when the button fires, but only once the
 * owner holds a current query.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hatókör szûkítése gombra
 * 
 *
 */
final class RefineButtonListener implements ActionListener {

	/**
	 * View reference
	 */
	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	RefineButtonListener(TitleTextSearchFrame owner) {
		this.owner = owner;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// With no current query the click does nothing.
		if (null != owner.currentQuery) {
			owner.runSearch(owner.buildQueryString(SearchStep.Refine), SearchStep.Refine);
		}
	}

}
