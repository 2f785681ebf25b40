package app.search2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Bezáráskor az állapot visszaállítása
 * 
 *
 */
final class FrameCloseListener extends InternalFrameAdapter {

	private SearchFrame2 owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	FrameCloseListener(SearchFrame2 owner) {
		this.owner = owner;
	}

	/**
	 * internalFrameClosing
	 */
	@Override
	public final void internalFrameClosing(InternalFrameEvent ev) {
		// Resets the owner's state while the frame is closing.
		owner.clearSearch();
	}

}
