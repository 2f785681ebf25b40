/*
 * Mouse adapter that makes its component the popup's selection while the pointer is over it, and
 * clears the selection (null) when the pointer leaves.
 */
package jComponents;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverMouseAdapter extends MouseAdapter {

	private ScrollablePopupMenu owner;
	private Component component;


	HoverMouseAdapter(ScrollablePopupMenu popup, Component comp) {
		this.owner = popup;
		this.component = comp;
	}


	@Override
	public final void mouseEntered(MouseEvent evt) {
		owner.setSelected(component);
	}


	@Override
	public final void mouseExited(MouseEvent evt) {
		owner.setSelected(null);
	}

}
