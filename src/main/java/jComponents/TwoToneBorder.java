package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Represents a two-tone border, one highlighted and the other shaded, whose colors are
 * either configured explicitly or derived from a target component.
 * This class creates a border drawn in two shades giving
 * a slightly three-dimensional feel to the component.
 */
public final class TwoToneBorder implements Border 
{
	/** Style of the border: 0 is raised, 1 is lowered. */
	private int style;

	/** Highlight color when drawn raised. */
	private Color highlightColor;

	/** Shadow color when drawn raised. */
	private Color shadowColor;

	/**
	 * The style argument is never read; every instance has style 1 and no explicit colors, so both
	 * edge colors come from the component background.
	 */
	public TwoToneBorder(int style)
	{
		// The argument is ignored; the lowered style is always used.
		this(1, null, null);
	}

	private TwoToneBorder(int style, Color highlightColor, Color shadowColor)
	{
		this.style = style;
		this.highlightColor = highlightColor;
		this.shadowColor = shadowColor;
	}

	@Override
	public final void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height)
	{
		Color hiColor;
		Color loColor;

		// Style 1 puts the darker color on the top and left edges and the lighter one on the
		// bottom and right. Style 0 swaps them. Any other value paints nothing.
		switch (style)
		{
		case 1:
			hiColor = shadowOf(component);
			loColor = highlightOf(component);
			break;
		case 0:
			hiColor = highlightOf(component);
			loColor = shadowOf(component);
			break;
		default:
			return;
		}

		graphics.setColor(hiColor);
		// The far edges sit at width - 1 and height - 1. For example, width 10 at x 0 draws from x
		// 0 to x 9.
		graphics.drawLine(x, y, x + width - 1, y);
		graphics.drawLine(x, y, x, y + height - 1);
		graphics.setColor(loColor);
		graphics.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		graphics.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	}

	@Override
	public final Insets getBorderInsets(Component component)
	{
		// One pixel on each side, matching the single line drawn per edge.
		return new Insets(1, 1, 1, 1);
	}

	@Override
	public final boolean isBorderOpaque()
	{
		return true;
	}

	private Color highlightOf(Component component)
	{
		if (highlightColor != null)
		{
			return highlightColor;
		}

		// Derived on every paint, so it follows later background changes of the component.
		return component.getBackground().brighter().brighter();
	}

	private Color shadowOf(Component component)
	{
		if (shadowColor != null)
		{
			return shadowColor;
		}

		return component.getBackground().darker().darker();
	}


	private int getStyle()
	{
		return style;
	}

	private Color getHighlightColor()
	{
		return highlightColor;
	}

	private Color getShadowColor()
	{
		return shadowColor;
	}

}
