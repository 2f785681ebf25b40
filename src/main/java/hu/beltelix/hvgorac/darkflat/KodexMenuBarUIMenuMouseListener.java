/*
 * Arms a menu's button model while the pointer is over it and disarms it on exit; the cast relies
 * on the listener being attached only to JMenu instances.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

class KodexMenuBarUIMenuMouseListener extends MouseAdapter
{
	private KodexMenuBarUI menuBarUi;
	KodexMenuBarUIMenuMouseListener(KodexMenuBarUI m)
	{
		
	}
	public void mouseEntered(MouseEvent e)
	{
		((JMenu)e.getSource()).getModel().setArmed(true);
	}
		
	public void mouseExited(MouseEvent e)
	{
		((JMenu)e.getSource()).getModel().setArmed(false);
	}
};
