/*
 * Panel that fills its whole area with one fixed color and then paints its children, replacing
 * JPanel's usual painting, so no border or UI-delegate background is drawn.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class ColoredPanel extends JPanel {

    private static final long serialVersionUID = 400489512100834300L;

    private Color color;

    /**
     * Creates a new instance of ColoredPanel
     */
    public ColoredPanel(final Color c) {
        color = c;
    }

    @Override
    public void paint(final Graphics g) {
        g.setColor(color);
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paintChildren(g);
    }
}
