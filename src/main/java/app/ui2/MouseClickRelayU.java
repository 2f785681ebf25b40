/*
 * Mouse listener that calls its SearchPanel's onMouseClickU on each click; other mouse events are
 * ignored.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseClickRelayU extends MouseAdapter {
	private SearchPanel owner;

	MouseClickRelayU(SearchPanel owner) {
		this.owner = owner;
	}

	public final void mouseClicked(MouseEvent event) {
		owner.onMouseClickU();
	}
}
