/*
 * On each resize of the split pane, recomputes its minimum sizes, but only while rightConstrained
 * is set, which collapse() does and expand() undoes.
 */
package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class SplitResizeAdapter extends ComponentAdapter {
	private TocSplitPane owner;
	
	SplitResizeAdapter(TocSplitPane owner) { this.owner = owner; }

	public final void componentResized(ComponentEvent componentEvent) {
		if(owner.rightConstrained)owner.applyMinimums();
	}
}
