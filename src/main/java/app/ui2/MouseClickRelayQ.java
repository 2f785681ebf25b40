/*
 * Mouse listener that calls its SearchPanel's onMouseClickQ on each click; other mouse events are
 * ignored.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseClickRelayQ extends MouseAdapter {
	private SearchPanel owner;

	MouseClickRelayQ(SearchPanel owner) {
		this.owner = owner;
	}

	public final void mouseClicked(MouseEvent event) {
		owner.onMouseClickQ();
	}
}
