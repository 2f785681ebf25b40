/*
 * Sizes toolbar separators from the "ToolBar.separatorSize" default and paints one image near the
 * middle. When the separator is wider than tall, the image is drawn through an axis swap so the
 * same vertical image lies across the bar.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolBarSeparatorUI;

public class KodexToolBarSeparatorUI extends BasicToolBarSeparatorUI
    {
    public static ComponentUI createUI(JComponent c)
        {
        return new KodexToolBarSeparatorUI();
        }

    @Override protected void installDefaults(JSeparator arg)
	{
        // The cast means this delegate can be installed only on JToolBar.Separator components.
        JToolBar.Separator sep = (javax.swing.JToolBar.Separator)arg;
    	Dimension size = (Dimension)javax.swing.UIManager.get("ToolBar.separatorSize");

    	if (size != null)
            {
    	    // The default size is taken as a vertical separator's size, so width and height are
    	    // swapped for a horizontal one; with no default, the size is left unchanged.
    	    if(sep.getOrientation() == JSeparator.HORIZONTAL)
                {
        		size = new javax.swing.plaf.DimensionUIResource(size.height,
                    size.width);
    	    	}
    	    sep.setSeparatorSize(size);
        	}
	}
    @Override public void paint(Graphics g, final JComponent c)
        {
        if (c.getWidth()>c.getHeight())
            {
            java.awt.Graphics2D g2d = (java.awt.Graphics2D)g;
            java.awt.geom.AffineTransform transform = g2d.getTransform();
            // swap axes so the vertical image is drawn horizontally
            g2d.transform(new java.awt.geom.AffineTransform(0.0f,1.0f,1.0f,0.0f,0.0f,0.0f));

            g.drawImage(separatorImage,(c.getHeight()/2)-1,0,c.getHeight(),c.getWidth(),c);
            g2d.setTransform(transform);
            return;
            }

        // Upright case: the image keeps its own size and starts one pixel left of the middle
        // column.
        g.drawImage(separatorImage,(c.getWidth()/2)-1,0,c);
        }

    private static final Image separatorImage = KodexUtils.loadImage("toolbarSeparator.png");

    }
