/*
 * Sizes a toolbar separator from the ToolBar.separatorSize default and paints a single image,
 * stretched and axis-swapped when the separator is wider than tall.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.basic.BasicToolBarSeparatorUI;

public class KodexToolBarSeparatorUI extends BasicToolBarSeparatorUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new KodexToolBarSeparatorUI();
	}

	@Override
	protected void installDefaults( JSeparator s )
	{
		// The cast requires a JToolBar.Separator.
		JToolBar.Separator separator = ( JToolBar.Separator ) s;

		Dimension separatorSize = ( Dimension ) UIManager.get( "ToolBar.separatorSize" );

		if ( separatorSize != null )
		{
			if ( separator.getOrientation() == JSeparator.HORIZONTAL )
			{
				// The default is transposed for horizontal orientation, so 10 by 30 becomes 30 by
				// 10.
				separatorSize = new DimensionUIResource( separatorSize.height, separatorSize.width );
			}

			separator.setSeparatorSize( separatorSize );
		}
	}

	@Override
	public void paint( Graphics g, JComponent c )
	{
		if ( c.getWidth() > c.getHeight() )
		{
			// swap x and y axes for the horizontal separator
			Graphics2D g2d = ( Graphics2D ) g;

			AffineTransform oldAT = g2d.getTransform();

			// The matrix maps (x, y) to (y, x), so the image is drawn as if vertical, scaled to
			// height by width.
			g2d.transform( new AffineTransform( 0, 1, 1, 0, 0, 0 ) );

			g.drawImage( separatorImage, c.getHeight() / 2 - 1, 0, c.getHeight(), c.getWidth(), c );

			g2d.setTransform( oldAT );

			return;
		}

		// The image is drawn at its natural size one pixel left of centre, so a width of 10 places
		// it at x 4.
		g.drawImage( separatorImage, c.getWidth() / 2 - 1, 0, c );
	}

	private static final Image separatorImage = KodexUtils.loadImage( "toolbarSeparator.png" );
}
