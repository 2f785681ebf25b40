package app.search2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameClosingListener2 extends InternalFrameAdapter {

	private SearchFrame view;

	/**
	 * Constructor
	 * 
	 * @param view
	 */
	FrameClosingListener2(SearchFrame view) {
		this.view = view;
	}

	/**
	 * internalFrameClosing
	 */
	@Override
	public final void internalFrameClosing(InternalFrameEvent ev) {
		// The UI is reset while the frame is closing, before it is gone.
		view.resetUi();
	}

}
