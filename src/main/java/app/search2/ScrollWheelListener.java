/*
 * Moves between filters in the search frame's line list as the mouse wheel turns, measuring from
 * the viewport's current top offset.
 */
package app.search2;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Mousewheel listener
 * 
 *
 */
final class ScrollWheelListener implements MouseWheelListener {

	/**
	 * View reference
	 */
	private SearchFrame view;

	/**
	 * Constructor
	 * 
	 * @param view
	 */
	ScrollWheelListener(SearchFrame view) {
		this.view = view;
	}

	/**
	 * mouseWheelMoved
	 */
	@Override
	public final void mouseWheelMoved(final MouseWheelEvent ev) {
		final int vpTop = (int) view.lineScrollPane.getViewport()
				.getViewPosition().getY();
		// Negative rotation (wheel up) asks for the previous filter 20 pixels above the top, e.g.
		// top 100 gives 80; otherwise it asks for the next filter at top plus 20.
		if (ev.getWheelRotation() < 0) {
			view.prevFilter(vpTop - 20);
		} else {
			view.nextFilter(vpTop + 20);
		}
	}

}
