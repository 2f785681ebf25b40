/*
 * Focus listener that hides a task bar popup menu once that menu loses focus, then revalidates the
 * bar.
 */
package jComponents;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPopupMenu;

final class PopupHideFocusListener extends FocusAdapter {
	private TaskBar owner;

	PopupHideFocusListener(final TaskBar taskBar) {
		owner = taskBar;
	}

	@Override
	public final void focusLost(FocusEvent fevent) {
		// The event source must be one of the task bar's popup menus, since its index picks the
		// menu to hide.
		int i = owner.popupMenus.indexOf(fevent.getSource());
		owner.popupMenus.get(i).setVisible(false);
		owner.revalidate();
	}
}
