/*
 * Calls the SearchPanel's onFrameClosed when an internal frame closes; the adapter's other frame
 * callbacks stay empty.
 */
package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameClosedRelayY extends InternalFrameAdapter {
	private SearchPanel owner;

	FrameClosedRelayY(SearchPanel owner) {
		this.owner = owner;
	}

	public final void internalFrameClosed(InternalFrameEvent event) {
		owner.onFrameClosed();
	}
}
