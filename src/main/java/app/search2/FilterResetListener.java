/*
 * Sets the court filter flag and reruns the advanced search, but only when the window already
 * holds search parameters.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterResetListener implements ActionListener {
	private AdvancedSearchWindow owner;
	FilterResetListener(AdvancedSearchWindow owner) {
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.searchParams != null) {
			owner.filterByCourt = true;
			owner.runSearch();
		}
	}
}
