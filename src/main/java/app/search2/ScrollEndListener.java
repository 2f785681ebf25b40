/*
 * Calls scrollToEdge(true) once the list's enabled, visible vertical scroll bar sits at its end:
 * with extent 100 and maximum 500 that is value 400.
 */
package app.search2;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

final class ScrollEndListener implements AdjustmentListener {
	
	private AdvancedSearchWindow owner;
	private ResultListPopup list;
	
	ScrollEndListener(final ResultListPopup list, final AdvancedSearchWindow owner) {
		this.list = list;
	}
	
	@Override
	public final void adjustmentValueChanged(AdjustmentEvent event) {
		JScrollBar bar;
		int size = (bar = list.getScrollPane().getVerticalScrollBar()).getModel().getExtent(),
		max = bar.getMaximum();
		// An extent equal to the maximum leaves no room to scroll, so it does not count as
		// reaching the end.
		if (null != bar && bar.isEnabled() && bar.isVisible() && size != max && bar.getValue() + size == max) {
			list.scrollToEdge(true);
		}
	}
	
}
