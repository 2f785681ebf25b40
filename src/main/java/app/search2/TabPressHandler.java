/*
 * A press on the tabbed pane reports focus slot 0 to the owner frame, with the selected tab index
 * as the position.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TabPressHandler extends MouseAdapter {
	private FocusTraversal owner;
	
	TabPressHandler(FocusTraversal owner) {
		super();
		this.owner = owner;
	}

	public void mousePressed(MouseEvent e)	{
		owner.owner.setFocusPosition(0, owner.owner.tabbedPane.getSelectedIndex());
	}
}
