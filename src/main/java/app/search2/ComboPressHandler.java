/*
 * On a mouse press in a combo box's editor, calls setFocusPosition(2, 0) on the traversal's frame,
 * using slot 2, which PanelPressHandler never searches.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComboPressHandler extends MouseAdapter {
	private FocusTraversal owner;
	
	ComboPressHandler(FocusTraversal owner) {
		super();
		this.owner = owner;
	}

	public void mousePressed(MouseEvent e) {
		owner.owner.setFocusPosition(2, 0);
	}
}
