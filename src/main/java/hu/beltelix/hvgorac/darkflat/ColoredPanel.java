/*
 * Panel that paints itself as a flat fill with an optional one-pixel line along its bottom edge.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class ColoredPanel extends JPanel
{
   private static final long serialVersionUID = 400489512100834300L;

   private Color topColor,
                 borderColor;
   
   private ColoredPanel(Color color)
   {
      this(color, null);
   }

   public ColoredPanel(Color topColor, Color borderColor)
   {
      this.topColor = topColor;
      this.borderColor = borderColor;
   }

   /**
    * Fills the whole panel with topColor and draws the bottom row in borderColor when one is set.
    * It then paints only the children, so the component and border painting of super.paint is
    * skipped.
    */
   public void paint(Graphics graphics)
   {
            graphics.setColor(topColor);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            if (borderColor != null)
            {
                  graphics.setColor(borderColor);
                  graphics.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
            }
            super.paintChildren(graphics);
   }
}
