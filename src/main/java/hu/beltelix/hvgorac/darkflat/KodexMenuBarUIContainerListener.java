/*
 * Keeps menus added to or removed from a menu bar in step with KodexMenuBarUI.installUI. Each
 * added JMenu is made transparent by default and given the bar's shared mouse listener. Each
 * removed JMenu loses that listener, and other child components are ignored.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JMenu;
import javax.swing.LookAndFeel;

class KodexMenuBarUIContainerListener extends ContainerAdapter
{	
	private KodexMenuBarUI menuBarUi;

	KodexMenuBarUIContainerListener(KodexMenuBarUI menuBarUi)
	{
		this.menuBarUi = menuBarUi;
	}
		
	public void componentAdded(ContainerEvent e)
	{
		final Component c;		
		if((c=e.getChild()) instanceof JMenu)
		{				
			LookAndFeel.installProperty((JMenu)c,"opaque",Boolean.FALSE);
			((JMenu)c).addMouseListener(menuBarUi.menuMouseListener);
		}
	}
		
	public void componentRemoved(ContainerEvent e)
	{
		final Component c;
		if((c=e.getChild()) instanceof JMenu)
			((JMenu)c).removeMouseListener(menuBarUi.menuMouseListener);
	}
};
