/*
 * Handles clicks and hovering on the search frame's filter navigation. The previous or next label
 * jumps half a viewport up or down, and any other source scrolls the line list to its bottom.
 * Entering shows a hand cursor and leaving restores the default cursor.
 */
package app.search2;

import jComponents.ProgressSupport;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Csúszka pozíciójának állítása
 * 
 *
 */
final class ViewportScrollListener extends MouseAdapter {

	/**
	 * View reference
	 */
	final SearchFrame view;

	/**
	 * Constructor
	 * 
	 * @param view
	 */
	ViewportScrollListener(SearchFrame view) {
		this.view = view;
	}

	/**
	 * on mouse click
	 */
	@Override
	public final void mouseClicked(MouseEvent ev) {
		Object source = ev.getSource();
		final int vpTop = (int) view.lineScrollPane.getViewport()
				.getViewPosition().getY();
		// Half the scroll pane height; e.g. a 400-pixel pane at top 600 targets 400 for previous
		// and 800 for next.
		final int vpHalf2 = view.lineScrollPane.getHeight() / 2;
		if (view.prevFilterLabel.equals(source)) {
			view.prevFilter(vpTop - vpHalf2);
		} else if (view.nextFilterLabel.equals(source)) {
			view.nextFilter(vpTop + vpHalf2);
		} else {
			// The bottom offset is the lines panel height minus the pane height, and it is
			// negative when the panel is shorter than the pane.
			view.lineScrollPane.getViewport().setViewPosition(
					new Point(0, view.linesPanel.getHeight()
							- view.lineScrollPane.getHeight()));
		}
	}

	/**
	 * on mouse enter
	 */
	@Override
	public final void mouseEntered(final MouseEvent ev) {
		ProgressSupport.runOnEdtOrNow(new HandCursorSetter(this));
	}

	/**
	 * on mouse exit
	 */
	@Override
	public final void mouseExited(MouseEvent ev) {
		ProgressSupport.runOnEdtOrNow(new DefaultCursorSetter(this));
	}

}
