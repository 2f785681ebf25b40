package jComponents;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import app.util.AppUtils;

final class WheelScrollListener2 implements MouseWheelListener {
	private ScrollablePopupMenu owner;

	WheelScrollListener2(final ScrollablePopupMenu menu) {
	}	
	
	/**
	 * Only resets the tooltip manager; the scrolling itself is done by the scroll pane.
	 */
	@Override
	public final void mouseWheelMoved(final MouseWheelEvent wevent) {
		AppUtils.resetTooltipManager();
	}
}
