/*
 * Paints a label as a rounded rectangle in its fill color, using the disabled color when the label
 * is disabled and one was given, then draws its icon centered on top.
 */
package jComponents;

import app.ui.SearchableComboBox;

import java.awt.Color;
import java.awt.Graphics;

public final class RoundedColorPanel extends ScalableIconLabel
{
	/** The panel color. */
	private Color fillColor;
	/** The color to refill with when disabled. */
	private Color disabledColor;

	public RoundedColorPanel(final Color color, final SearchableComboBox icon)
	{
		super(icon);
		this.fillColor = color;
	}

	public RoundedColorPanel(final Color color, final Color disabledFill, final SearchableComboBox icon)
	{
		super(icon);
		this.fillColor = color;
		this.disabledColor = disabledFill;
	}

	@Override
	protected final void paintComponent(final Graphics g)
	{
		final int width = getWidth();
		final int height = getHeight();

		// config the background
		if (isEnabled())
		{
			g.setColor(fillColor);
		}
		else
		{
			// Without a disabled color, the panel looks the same when disabled.
			if (disabledColor == null)
			{
				g.setColor(fillColor);
			}
			else
			{
				g.setColor(disabledColor);
			}
		}

		g.fillRoundRect(0, 0, width, height, 10, 10);
		// Repaints the left 10 pixels square, so only the right corners stay rounded.
		g.fillRect(0, 0, 10, height);

		// center and draw the caption
		if (icon != null)
		{
			final int capWidth = icon.getWidth(null);
			final int capHeight = icon.getHeight(null);
			// Centering example: in a 100x30 panel, a 16x16 icon is drawn at (42, 7).
			final int xpos = (width / 2) - (capWidth / 2);
			final int ypos = (height / 2) - (capHeight / 2);
			g.drawImage(icon, xpos, ypos, null);
		}
	}
}
