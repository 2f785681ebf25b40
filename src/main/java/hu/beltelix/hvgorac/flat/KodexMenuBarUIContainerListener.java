package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JMenu;
import javax.swing.LookAndFeel;

/**
 * Watch for children added and removed from the menu so that we can switch their opaque properties
 */
class KodexMenuBarUIContainerListener extends ContainerAdapter {
	private KodexMenuBarUI menuBar;

	/**
	 * The delegate is kept only to reach its shared hover listener.
	 */
	KodexMenuBarUIContainerListener(KodexMenuBarUI ui) {
		this.menuBar = ui;
	}

	/**
	 * Repeats the per-child setup from installUI for menus added after installation.
	 */
	public void componentAdded(ContainerEvent evt) {
		Component c = evt.getChild();
		if (c instanceof JMenu) {
			LookAndFeel.installProperty((JMenu) c, "opaque", false);
			((JMenu) c).addMouseListener(menuBar.hoverListener);
		}
	}

	public void componentRemoved(ContainerEvent evt) {
		Component c = evt.getChild();
		if (c instanceof JMenu) {
			((JMenu) c).removeMouseListener(menuBar.hoverListener);
		}
	}
}
