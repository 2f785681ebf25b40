/*
 * Fills the panel with one fixed colour, draws an optional one-pixel line along its bottom edge,
 * then paints the child components on top.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A super simple panel with a constant background and an optional line at the bottom.
 * 
 */
public class ColoredPanel extends JPanel {

	private ColoredPanel(final Color background) {
		this(background, null);
	}

	public ColoredPanel(final Color background, final Color lineColor) {
		this.background = background;
		this.lineColor = lineColor;
	}

	@Override
	public void paint(final Graphics g) {
		g.setColor(this.background);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		if (this.lineColor != null) {
			g.setColor(this.lineColor);
			// Height minus one is the last visible row, so a 30-pixel-high panel gets its line at
			// y = 29.
			g.drawLine(0, this.getHeight() - 1, this.getWidth(), this.getHeight() - 1);
		}
		// Because paint itself is overridden, children are painted explicitly here and no border
		// is drawn.
		super.paintChildren(g);
	}

	private Color background;
	private Color lineColor;
	private static final long serialVersionUID = 400489512100834300L;
}
