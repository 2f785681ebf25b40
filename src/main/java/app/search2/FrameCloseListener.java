/*
 * Calls the owner's clearSearch when the internal frame starts closing, which is reported before
 * the frame is actually closed.
 */
package app.search2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Bezáráskor az állapot visszaállítása
 * 
 *
 */
final class FrameCloseListener extends InternalFrameAdapter {

	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	FrameCloseListener(TitleTextSearchFrame owner) {
		this.owner = owner;
	}

	/**
	 * internalFrameClosing
	 */
	@Override
	public final void internalFrameClosing(InternalFrameEvent ev) {
		owner.clearSearch();
	}

}
