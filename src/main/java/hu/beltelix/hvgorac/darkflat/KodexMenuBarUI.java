/*
 * Paints a menu bar with a fixed dark fill and makes its top-level menus transparent, arming each
 * menu while the mouse is over it. installUI handles the menus already present, and the container
 * listener handles menus added or removed later, so both paths must apply the same opacity and
 * listener steps. Every JMenu of the bar shares one mouse listener instance, which uninstallUI and
 * child removal take off again.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ContainerListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalMenuBarUI;

/**
 * MenuBar UI
 */
public class KodexMenuBarUI extends MetalMenuBarUI
{
	public static ComponentUI createUI(JComponent b) 
	{
		return new KodexMenuBarUI();
	}

	public void installUI(JComponent c)
	{
		super.installUI(c);
		c.setBorder(null);
		c.addContainerListener(containerListener);
		
		int childs = c.getComponentCount();
		for(int i=0;i<childs;++i)
		{
			final Component com;
			if((com=c.getComponent(i)) instanceof JMenu)
			{
				// installProperty leaves opacity untouched if the application set it explicitly,
				// so only by default do menus let the bar's fill show through.
				LookAndFeel.installProperty((JMenu)com,"opaque",Boolean.FALSE);
				((JMenu)com).addMouseListener(menuMouseListener);
			}
		}
	}

	public void uninstallUI(JComponent c)
	{
		super.uninstallUI(c);
		c.removeContainerListener(containerListener);
		int childs = c.getComponentCount();
		for(int i=0;i<childs;++i)
		{
			final Component com;
			if((com=c.getComponent(i)) instanceof JMenu)
				((JMenu)com).removeMouseListener(menuMouseListener);
		}
	}
	
	public void update(Graphics g, JComponent c)
	{
		// The custom fill applies only to an opaque bar whose background still comes from the look
		// and feel; a color set by the application falls back to the Metal painting.
		final boolean noleft = c.isOpaque();

		if(noleft && (c.getBackground() instanceof UIResource) && (g instanceof Graphics2D))
		{
			final Graphics2D g2d;
			final Paint old = (g2d = (Graphics2D)g).getPaint();
			g2d.setPaint(backgroundPaint);
			g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
			g2d.setPaint(old);
			// paint is called directly so that the superclass update does not paint over the fill
			// just drawn.
			paint(g, c);
		}
		else
		{
			super.update(g, c);
		}
	}

	private ContainerListener containerListener = new KodexMenuBarUIContainerListener(this);

	/**
	 * Both end colors are equal, so the fill is uniform over any bar height.
	 */
	private static final GradientPaint backgroundPaint = new GradientPaint(0,0,new ColorUIResource(25,47,71),0,21,new ColorUIResource(25,47,71));
	
	protected MouseListener menuMouseListener = new KodexMenuBarUIMenuMouseListener(this);
}
