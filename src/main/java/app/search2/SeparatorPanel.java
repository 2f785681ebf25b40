/*
 * Paints the panel as usual, then draws a light grey line along its top edge, from x 0 to its
 * width.
 */
package app.search2;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

final class SeparatorPanel extends JPanel {
  
  private ContentTreeFrame panel;
  
  SeparatorPanel(ContentTreeFrame owner) {}
  
  public final void paint(Graphics g) {
    super.paint(g);
    g.setColor(new Color(212, 212, 212));
    g.drawLine(0, 0, getWidth(), 0);
  }
}
