/*
 * Maps the sort box's selected label back to a SortOrder and hands it to Favorite.setSortMode,
 * reloading the page only when that call returns true.
 */
package app.search2;

import app.config.Favorite;
import app.config.SortOrder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortOrderListener implements ActionListener {
	private ContentFrame dw;

	SortOrderListener(ContentFrame dw) {
		this.dw = dw;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		if (Favorite.setSortMode(SortOrder.fromLabel((String) dw.sortOrderBox.getSelectedItem()))) dw.reloadPage(true);
	}
}
