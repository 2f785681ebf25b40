package jComponents;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

/**
 * Sets the button model's rollover flag on enter and clears it on exit. Only buttons with rollover
 * enabled are affected; other components are ignored.
 */
final class RolloverMouseListener extends MouseAdapter
{
	//	turn rollover on when the mouse enters
	public final void mouseEntered(MouseEvent e)
	{
		Component c = e.getComponent();
		//	only buttons
		if(c instanceof AbstractButton)
		{
			AbstractButton b = (AbstractButton)c;
			//	set rollover and render
			if(b.isRolloverEnabled())
			{
				ButtonModel m = b.getModel();
				m.setRollover(true);
				// Repaints so the rollover color appears without waiting for another event.
				b.repaint();
			}
		}
	}

	//	turn rollover off when the mouse leaves
	public final void mouseExited(MouseEvent e)
	{
		Component c = e.getComponent();
		//	only buttons
		if(c instanceof AbstractButton)
		{
			AbstractButton b = (AbstractButton)c;
			//	clear rollover and render
			if(b.isRolloverEnabled())
			{
				ButtonModel m = b.getModel();
				m.setRollover(false);
				b.repaint();
			}
		}
	}
	
}
