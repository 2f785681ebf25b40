/*
 * On every resize of the panel it listens to, calls relayout so the height snaps to the new number
 * of wrapped rows.
 */
package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {

	private HitsSearchPanel owner;
	
	ResizeListener(HitsSearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void componentResized(ComponentEvent e) {
		owner.relayout();
	}
}
