/*
 * Reruns the advanced search with the OTHER sort key when an "itemChanged" action fires, but only
 * while the window has no search thread running.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdvancedSearchItemListener implements ActionListener {

	private AdvancedSearchWindow owner;

	AdvancedSearchItemListener(AdvancedSearchWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent a) {
		if (owner.searchThread == null) {
			if ("itemChanged".equals(a.getActionCommand())) {
				owner.searchMode = SortKey.OTHER;
				owner.runSearch();
			}
		}
	}
}
