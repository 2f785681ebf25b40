/*
 * Resets the search frame's user interface through resetUi as soon as its internal frame starts
 * closing.
 */
package app.search2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class SearchFrameClosingListener extends InternalFrameAdapter {

	private SearchFrame view;

	/**
	 * Constructor
	 * 
	 * @param view
	 */
	SearchFrameClosingListener(SearchFrame view) {
		this.view = view;
	}

	/**
	 * internalFrameClosing
	 */
	@Override
	public final void internalFrameClosing(InternalFrameEvent ev) {
		view.resetUi();
	}

}
