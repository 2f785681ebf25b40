/*
 * Popup listener that scrolls the popup's scroll pane back to the top-left each time the popup is
 * about to appear, and clears its selection when the popup is cancelled.
 */
package jComponents;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class ScrollResetPopupListener implements PopupMenuListener {

	private ScrollablePopupMenu owner;


	ScrollResetPopupListener(ScrollablePopupMenu popup) {
		this.owner = popup;
	}


	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		owner.scrollPane.getVerticalScrollBar().setValue(0);
		owner.scrollPane.getHorizontalScrollBar().setValue(0);
	}

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
	}

	@Override
	public final void popupMenuCanceled(PopupMenuEvent evt) {
		owner.setSelected(null);
	}

}
