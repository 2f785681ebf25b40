/*
 * A click on the collapsed strip or its icon expands the contents pane, but only from the plain
 * HIDDEN state.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ToggleMouseAdapter extends MouseAdapter {
	private TocSplitPane owner;
	
	ToggleMouseAdapter(TocSplitPane owner) { this.owner = owner; }

	public final void mouseClicked(MouseEvent mouseEvent) {
		if(owner.state == TocVisibility.HIDDEN) owner.expand();
	}
}
