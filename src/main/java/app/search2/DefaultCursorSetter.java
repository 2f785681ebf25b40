package app.search2;

import java.awt.Cursor;

/**
 * Default cursor
 * 
 *
 */
final class DefaultCursorSetter implements Runnable {

	/**
	 * Viewport listener reference 
	 */
	private ViewportScrollListener listener;

	/**
	 * Constructor
	 * 
	 * @param listener
	 */
	DefaultCursorSetter(ViewportScrollListener listener) {
		this.listener = listener;
	}

	/**
	 * run
	 */
	public final void run() {
		// Undoes HandCursorSetter by setting the default cursor on the same view.
		listener.view.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
