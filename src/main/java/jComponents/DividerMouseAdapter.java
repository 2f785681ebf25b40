/*
 * Double-clicking the split pane's divider switches the contents pane between HIDDEN and VISIBLE;
 * the two forced states are left unchanged.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DividerMouseAdapter extends MouseAdapter {
	private TocSplitPane owner;
	
	DividerMouseAdapter(TocSplitPane owner) { this.owner = owner; }

	public final void mouseClicked(MouseEvent mouseEvent) {
		if(mouseEvent.getClickCount() == 2) {
			// expand() sets VISIBLE itself, but collapse() leaves state alone, so HIDDEN is
			// assigned on the next line.
			if(owner.state == TocVisibility.HIDDEN) owner.expand();
			else if(owner.state == TocVisibility.VISIBLE) { owner.collapse(); owner.state = TocVisibility.HIDDEN; }
		}
	}
}
