/*
 * Paints a scroll bar from images: the track and thumb are nine-sliced from PNGs, and a small
 * texture is tiled in the middle of the thumb. The mouse listeners added in installUI record
 * hover, press and pointer position in instance fields, and each event triggers a repaint.
 * paintThumb then uses that state to choose the normal, hover, pressed or disabled image. Vertical
 * thumbs are drawn through a transform that swaps x and y, so one horizontal layout serves both
 * orientations.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class KodexScrollBarUI extends BasicScrollBarUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new KodexScrollBarUI();
	}

	@Override
	public void installUI( JComponent c )
	{
		super.installUI( c );

		c.addMouseListener( mouseListener );
		c.addMouseMotionListener( mouseMotionListener );
	}

	@Override
	public void uninstallUI( JComponent c )
	{
		super.uninstallUI( c );

		c.removeMouseListener( mouseListener );
		c.removeMouseMotionListener( mouseMotionListener );
	}

	@Override
	public Dimension getPreferredSize( JComponent c )
	{
		// Only the cross axis is forced to 17 pixels: the width for vertical bars and the height
		// for horizontal ones. The length along the bar comes from the superclass.
		Dimension d = super.getPreferredSize( c );

		if ( scrollbar.getOrientation() == JScrollBar.VERTICAL )
		{
			d.width = 17;
		}
		else
		{
			d.height = 17;
		}

		return d;
	}

	@Override
	public Dimension getMinimumSize( JComponent c )
	{
		Dimension d = super.getMinimumSize( c );

		if ( scrollbar.getOrientation() == JScrollBar.VERTICAL )
		{
			d.width = 17;
		}
		else
		{
			d.height = 17;
		}

		return d;
	}

	@Override
	protected Dimension getMinimumThumbSize()
	{
		return new Dimension( 30, 15 );
	}

	@Override
	protected void paintThumb( Graphics g, JComponent c, Rectangle thumbBounds )
	{
		// Anything other than a Graphics2D drawing a JScrollBar gets no thumb.
		if ( g instanceof Graphics2D && c instanceof JScrollBar ) {
			// save old graphics state
			Graphics2D g2d = ( Graphics2D ) g;

			Composite oldComposite = g2d.getComposite();
			g2d.setComposite( AlphaComposite.SrcOver );

			JScrollBar scrollbar = ( JScrollBar ) c;

			boolean isVertical = ( scrollbar.getOrientation() == JScrollBar.VERTICAL );

			if ( isVertical ) {
				// Mirroring x and then rotating by -90 degrees maps (x, y) to (y, x). From here
				// on, the code works in a transposed space where the thumb runs along x.
				g2d.rotate( -Math.PI / 2, 0, 0 );
				g2d.scale( -1, 1 );
			}

			Image thumbBackgroundImage;
			TexturePaint thumbPattern;

			// Hover counts only while the last recorded pointer position lies inside the thumb.
			boolean hover = hovered && thumbBounds.contains( mousePosition );
			// This combines the superclass drag flag with the listener flag, so a press anywhere
			// on the bar also shows the pressed thumb.
			boolean pressed = isDragging || this.pressed;

			// normal, over, pressed
			if ( pressed )
			{
				thumbBackgroundImage = thumbPressedImage;
			}
			else if ( hover )
			{
				thumbBackgroundImage = thumbHoverImage;
			}
			else
			{
				thumbBackgroundImage = thumbImage;
			}

			// Checked last, so the disabled image wins over every other state.
			if ( !c.isEnabled() )
			{
				thumbBackgroundImage = thumbDisabledImage;
			}

			Rectangle rect;

			// rectangle in the original content area
			// this depends on orientation
			if ( isVertical )
			{
				// Swaps x and y, and width and height, to express the thumb in the transposed
				// space, inset by 2 on each side. For example, bounds (0, 40, 17, 60) become (42,
				// 2, 56, 13), which the transform draws at (2, 42, 13, 56).
				rect = new Rectangle(
						thumbBounds.y + 2,
						thumbBounds.x + 2,
						thumbBounds.height - 4,
						thumbBounds.width - 4 );
			}
			else
			{
				rect = new Rectangle(
						thumbBounds.x + 2,
						thumbBounds.y + 2,
						thumbBounds.width - 4,
						thumbBounds.height - 4 );
			}

			Scale9Panel.drawNineSlice(
					g,
					rect.x, rect.y, rect.width, rect.height,
					thumbBackgroundImage,
					thumbInsets,
					c );

			// restore old composite
			g2d.setComposite( oldComposite );

			Image patternImage = thumbPatternImage;

			// normal, over, pressed
			if ( pressed || hover )
			{
				patternImage = scrollingThumbPatternImage;
			}
			else
			{
				patternImage = KodexScrollBarUI.thumbPatternImage;
			}

			// use cached pattern
			if ( pressed )
			{
				thumbPattern = pressedThumbPaint;
			}
			else
			{
				thumbPattern = this.thumbPaint;
			}

			// Each texture paint is built on the first paint in its pressed or not-pressed state
			// and is reused afterwards.
			if ( thumbPattern == null )
			{
				thumbPattern = KodexUtils.toTexturePaint( c, patternImage );
			}

			// store pattern for later use
			if ( pressed )
			{
				pressedThumbPaint = thumbPattern;
			}
			else
			{
				this.thumbPaint = thumbPattern;
			}

			// fill thumb with pattern
			if ( rect.width > 10 + 10 )
			{
				rect.x += ( rect.width - 12 ) / 2;
				rect.width = 12;

				// The strip loses 2 pixels at each side across the thumb, and both sizes are then
				// rounded down to even numbers. For example, a height of 13 becomes 9 and then 8.
				if ( rect.height > 5 )
				{
					rect.y += 2;
					rect.height -= 4;

					rect.width -= ( rect.width & 1 );
					rect.height -= ( rect.height & 1 );

					// For an odd x, the origin moves right by one and the fill starts at the even
					// x just below. This keeps the filled coordinate even while the strip still
					// lands at rect.x.
					g2d.translate( rect.x & 1, 0 );

					g2d.setPaint( thumbPattern );
					g2d.fillRect( rect.x & ~1, rect.y, rect.width, rect.height );
				}
			}
		}
	}

	@Override
	protected void paintTrack( Graphics g, JComponent c, Rectangle trackBounds )
	{
		// Ignores trackBounds and nine-slices the track image over the whole component.
		Rectangle r = new Rectangle( 0, 0, c.getWidth(), c.getHeight() );

		Scale9Panel.drawNineSlice( g, r.x, r.y, r.width, r.height, trackImage, trackInsets, c );
	}

	@Override
	protected JButton createDecreaseButton( int orientation )
	{
		return new KodexArrowButton(
				orientation,
				UIManager.getColor( "ScrollBar.thumb" ),
				UIManager.getColor( "ScrollBar.thumbShadow" ),
				UIManager.getColor( "ScrollBar.thumbDarkShadow" ),
				UIManager.getColor( "ScrollBar.thumbHighlight" ) );
	}

	@Override
	protected JButton createIncreaseButton( int orientation )
	{
		return new KodexArrowButton(
				orientation,
				UIManager.getColor( "ScrollBar.thumb" ),
				UIManager.getColor( "ScrollBar.thumbShadow" ),
				UIManager.getColor( "ScrollBar.thumbDarkShadow" ),
				UIManager.getColor( "ScrollBar.thumbHighlight" ) );
	}

	protected boolean hovered;

	/**
	 * Set by a press on the bar and cleared by the release.
	 */
	protected boolean pressed;

	protected Point mousePosition = new Point();

	// cached thumb patterns for the normal and the pressed state
	private TexturePaint thumbPaint, pressedThumbPaint;

	private MouseListener mouseListener =
			new MouseAdapter()
			{
				@Override
				public void mouseExited( MouseEvent e )
				{
					hovered = false;
					e.getComponent().repaint();
				}

				@Override
				public void mousePressed( MouseEvent e )
				{
					pressed = true;
					e.getComponent().repaint();
				}

				@Override
				public void mouseReleased( MouseEvent e )
				{
					pressed = false;
					e.getComponent().repaint();
				}
			};

	private MouseMotionListener mouseMotionListener =
			new MouseMotionAdapter()
			{
				@Override
				public void mouseDragged( MouseEvent e )
				{
					// A drag is treated like a move, so position and hover keep updating while
					// dragging.
					mouseMoved( e );
				}

				@Override
				public void mouseMoved( MouseEvent e )
				{
					hovered = true;

					mousePosition.x = e.getX();
					mousePosition.y = e.getY();

					e.getComponent().repaint();
				}
			};

	private static final Insets thumbInsets = new Insets( 1, 1, 1, 1 );
	private static final Insets trackInsets = new Insets( 1, 1, 1, 1 );

	private static final Image thumbImage = KodexUtils.loadImage( "scrollThumb.png" );
	private static final Image thumbHoverImage = KodexUtils.loadImage( "scrollThumbHover.png" );
	private static final Image thumbDisabledImage = KodexUtils.loadImage( "scrollThumbDisabled.png" );
	private static final Image thumbPatternImage = KodexUtils.loadImage( "scrollThumbPattern.png" );
	private static final Image thumbPressedImage = KodexUtils.loadImage( "scrollThumbPressed.png" );
	private static final Image scrollingThumbPatternImage = KodexUtils.loadImage( "scrollingThumbPattern.png" );
	private static final Image trackImage = KodexUtils.loadImage( "scrollTrack.png" );

	static {
		// MediaTracker needs a component, so a throwaway panel serves. waitForAll blocks class
		// initialisation until every image has loaded or failed, and an interrupt is swallowed.
		MediaTracker m = new MediaTracker( new JPanel() );
		m.addImage( thumbImage, 0 );
		m.addImage( thumbHoverImage, 1 );
		m.addImage( thumbDisabledImage, 2 );
		m.addImage( thumbPatternImage, 3 );
		m.addImage( thumbPressedImage, 4 );
		m.addImage( scrollingThumbPatternImage, 5 );
		m.addImage( trackImage, 6 );

		try {
			m.waitForAll();
		} catch ( InterruptedException e ) {
		}
	}
}
