package app.search2;

import java.awt.Cursor;

/**
 * Hand cursor
 * 
 *
 */
final class HandCursorSetter implements Runnable {

	/**
	 * Viewport listener reference
	 */
	private ViewportScrollListener listener;

	/**
	 * Constructor
	 * 
	 * @param listener
	 */
	HandCursorSetter(ViewportScrollListener listener) {
		this.listener = listener;
	}

	/**
	 * run
	 */
	public final void run() {
		// Sets the cursor on the whole view frame, not only on the hovered label.
		listener.view
				.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
