/*
 * Paints menu item backgrounds so that a highlighted item gets a solid fill and an idle item in a
 * menu bar blends with the bar's paint. paintBackground chooses between a highlight fill, a
 * parent-aligned paint and a plain background by opacity, armed state and parent type.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * MenuItem UI
 * <p>
 * A menuItem deals with a "gradient" panel background by rendering itself over
 * the "gradient" background of the parent. The contentArea of the menuItem is
 * opaque, it just fills its background with the "gradient" background of the
 * parent.
 */
public class KodexMenuItemUI extends BasicMenuItemUI 
{
	private static final ColorUIResource defaultForeground = new ColorUIResource(Color.BLACK);

	public static ComponentUI createUI(JComponent b) 
	{
		return new KodexMenuItemUI();
	}

	protected void installComponents(JMenuItem menuItem)
	{
		super.installComponents(menuItem);

		// Only a missing or look-and-feel-supplied foreground is replaced with black; colors set
		// by the application are kept.
		if(menuItem.getForeground()==null || 
		   menuItem.getForeground() instanceof UIResource)
		{
			menuItem.setForeground(defaultForeground);
		}
	}

	protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) 
	{
		final ButtonModel model = menuItem.getModel();
		final Color oldColor = g.getColor();
		final int menuWidth = menuItem.getWidth();
		final int menuHeight = menuItem.getHeight();

		if(menuItem.isOpaque())
		{
			// An armed item, or a menu whose popup is open (selected), is filled with the
			// highlight color the superclass passes in.
			if(model.isArmed() ||
			   ((menuItem instanceof JMenu) && (model.isSelected())))
			{
				g.setColor(bgColor);
				g.fillRect(0, 0, menuWidth, menuHeight);
			} 
			else
			{
				if((menuItem.getParent()!=null) &&
				   (menuItem.getParent() instanceof javax.swing.JComponent) &&
				   (g instanceof Graphics2D))
				{
					final Graphics2D g2d = (Graphics2D)g;					
					final javax.swing.JComponent c = (javax.swing.JComponent)menuItem.getParent();
					final GradientPaint background = (GradientPaint)c.getClientProperty("kodexGradient");

					// Without a paint stored under kodexGradient, one spanning the parent's height
					// is built from the item's own background, with equal end colors, and put on
					// the parent under the key gradient.
					if(background==null)
					{
						// Detect gradient ourselves..
						final GradientPaint newPaint = new GradientPaint(0, 0, menuItem.getBackground(), 0, c.getHeight(), menuItem.getBackground());
						c.putClientProperty("gradient",newPaint);
						g2d.setPaint(newPaint);
					}
					else
					{
						g2d.setPaint(background);
					}
					
					// Shifting by the item's y and filling at y covers the same pixels as
					// (0,0,w,h) but samples the paint in parent coordinates; for an item at y=40,
					// its top row takes the paint's value at 40, so neighbouring items form one
					// continuous fill.
					g2d.translate(0, -menuItem.getY());
					g2d.fillRect(0, menuItem.getY(), menuWidth, menuHeight);
					g2d.translate(0,menuItem.getY());
				}
				else
				{
					// It is probably in a dropdown menu...
					g.setColor(menuItem.getBackground());
					g.fillRect(0,0,menuWidth,menuHeight);
				}
			}
			g.setColor(oldColor);
		} 
		else 
		{
			if(model.isArmed() ||
			   ((menuItem instanceof JMenu) && (model.isSelected())))
			{
				g.setColor(bgColor);
				g.fillRect(0, 0, menuWidth, menuHeight);
				g.setColor(oldColor);
			}
			else if(menuItem.getBackground() != null)
			{
				g.setColor(menuItem.getBackground());
				g.fillRect(0, 0, menuWidth, menuHeight);
				g.setColor(oldColor);
			}
		}
	}
}
