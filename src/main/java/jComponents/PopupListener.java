/*
 * Popup listener that stops the owner field's search whenever its popup is about to hide or is
 * cancelled; showing the popup changes nothing.
 */
package jComponents;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupListener implements PopupMenuListener {

	private SearchingTextField owner;


	PopupListener(SearchingTextField searchField) {
		this.owner = searchField;
	}


	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
	}


	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		owner.stopSearch();
	}


	@Override
	public final void popupMenuCanceled(PopupMenuEvent evt) {
		owner.stopSearch();
	}

}
