/*
 * Paints a rounded outline whose right side is squared off. After drawing the rounded rectangle,
 * it covers a 10-pixel strip at the right edge with the fill color and redraws that strip's top
 * and bottom lines.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

public final class RoundedBorder extends AbstractBorder
{
    /** Holds the border color. */
    private final Color outlineColor;
    
    /** Holds the background fill color. */
    private final Color fillColor;
    
    /** The default fixed border radius value. */
    private final int radius;
    
    public RoundedBorder(final Color outlineColor, final Color fillColor, final int radius)
    {
        this.outlineColor = outlineColor;
        this.fillColor = fillColor;
        // The radius argument is ignored; a fixed radius is used.
        this.radius = 10;
    }
    
    @Override
    public final void paintBorder(final Component component, final Graphics g, final int x, final int y, final int width, final int height)
    {
        // Draws on a copy of the graphics so the color changes do not carry over to the caller's
        // context; the copy is disposed at the end.
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(outlineColor);
        g2.draw(new RoundRectangle2D.Double(x, y, width - 1, height - 1, radius, radius));
        g2.setColor(fillColor);
        // Hides the rounded right corners; the strip is placed from width alone, so it meets the
        // right edge only when x is 0.
        g2.fillRect(width - 10, y, 10, height);
        g2.setColor(outlineColor);
        g2.drawLine(width - 10, y, width, y);
        g2.drawLine(width - 10, y + height - 1, width, y + height - 1);
        g2.dispose();
    }
    
    @Override
    public final Insets getBorderInsets(final Component component)
    {
        return getBorderInsets(component, new Insets(radius, radius, radius, radius));
    }
    
    @Override
    public final Insets getBorderInsets(final Component component, final Insets insets)
    {
        // Insets are half the radius on every side: with the fixed radius of 10, each side gets 5
        // pixels, written into the passed object.
        final int offset = radius / 2;
        insets.bottom = insets.right = insets.top = insets.left = offset;
        return insets;
    }
    
    @Override
    public final boolean isBorderOpaque()
    {
        return false;
    }
}
