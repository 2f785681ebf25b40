/*
 * Sets the status filter flag and reruns the advanced search, but only when the window already
 * holds search parameters.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterApplyListener implements ActionListener {
	private AdvancedSearchWindow owner;
	FilterApplyListener(AdvancedSearchWindow owner) {
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.searchParams != null) {
			owner.filterByStatus = true;
			owner.runSearch();
		}
	}
}
