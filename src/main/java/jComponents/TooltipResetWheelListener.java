/*
 * Wheel listener that resets the application tooltip manager on each wheel event over the popup's
 * scroll pane.
 */
package jComponents;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import app.util.AppUtils;

final class TooltipResetWheelListener implements MouseWheelListener {
	private ScrollablePopupMenu owner;

	TooltipResetWheelListener(final ScrollablePopupMenu menu) {
	}	
	
	@Override
	public final void mouseWheelMoved(final MouseWheelEvent wevent) {
		AppUtils.resetTooltipManager();
	}
}
