/*
 * Keeps a result frame's child-stacking state current when a document frame it opened closes: the
 * closed frame's location leaves framePositions, and closing at initialLocation marks the owner
 * repositioned.
 */
package app.search2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class ChildFrameCloseListener extends InternalFrameAdapter {

	private ResultFrame owner;

	ChildFrameCloseListener(final ResultFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void internalFrameClosed(final InternalFrameEvent internalFrameEvent) {
		this.owner.framePositions.remove(internalFrameEvent.getInternalFrame().getLocation());
		if (internalFrameEvent.getInternalFrame().getLocation().equals(this.owner.initialLocation)) {
			owner.repositioned = true;
		}
	}
}
