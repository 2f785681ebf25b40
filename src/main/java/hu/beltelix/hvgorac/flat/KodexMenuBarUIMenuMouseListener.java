package hu.beltelix.hvgorac.flat;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.JMenu;

/*
 * Arms a menu while the mouse is over it
 */
class KodexMenuBarUIMenuMouseListener extends MouseAdapter {
	private KodexMenuBarUI menuBar;

	KodexMenuBarUIMenuMouseListener(KodexMenuBarUI ui) {
	}

	/*
	 * Automatically arm the button when it is rolled over
	 */
	public void mouseEntered(MouseEvent e) {
		// The cast relies on this listener being attached only to JMenu instances, as the menu bar
		// delegate does. Any other source throws ClassCastException.
		JMenu item = (JMenu) e.getSource();
		ButtonModel model = item.getModel();
		model.setArmed(true);

	}

	/*
	 * Automatically disarm the button when the mouse leaves it
	 */
	public void mouseExited(MouseEvent e) {
		JMenu item = (JMenu) e.getSource();
		ButtonModel model = item.getModel();
		model.setArmed(false);

	}
}
