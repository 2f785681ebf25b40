/*
 * Paints tabs from nine-sliced images drawn wider than each tab's bounds, so neighbouring tabs
 * overlap. To layer the overlap, paintTabArea walks the runs from last to first. Inside the run
 * holding the selection, it paints tabs from both ends toward the selected one, which is drawn
 * last on top. The content area gets only a top border line, with a gap under the selected tab.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class KodexTabbedPaneUI extends BasicTabbedPaneUI
{
	public static ComponentUI createUI( JComponent c )
	{
		return new KodexTabbedPaneUI();
	}

	@Override
	protected int calculateTabWidth( int tabPlacement, int tab, FontMetrics metrics )
	{
		// Adds 6 pixels to every tab's layout width.
		return super.calculateTabWidth( tabPlacement, tab, metrics ) + 6;
	}

	/**
	 * Tabs are painted wider than their bounds and overlap, so the selected tab is painted last
	 */
	@Override
	protected void paintTabArea( Graphics g, int tabPlacement, int selectedIndex )
	{
		int tabCount = tabPane.getTabCount();

		Rectangle rect = new Rectangle();
		Rectangle iconRect = new Rectangle();

		Rectangle clip = g.getClipBounds();

		for ( int i = runCount - 1; i >= 0; i-- )
		{
			// A run spans from its start index to one before the next run's start, and the last
			// run wraps to tabRuns[0]. A next start of 0 means the run ends at the last tab. For
			// example, with tabRuns {0, 4} and 7 tabs, run 1 covers 4..6 and run 0 covers 0..3.
			int start = tabRuns[i];

			int next = tabRuns[i == ( runCount - 1 ) ? 0 : i + 1];

			int end = next != 0 ? next - 1 : tabCount - 1;

			// With the selection at 2 in run 0 above, the order is 0, 1 and then 3, while tab 2
			// waits until every run is done.
			if ( selectedIndex <0 || ( selectedIndex < start || selectedIndex > end ) )
			{
				for ( int j = start; j <= end; j++ )
				{
					paintTabIfVisible( g, tabPlacement, selectedIndex, rect, iconRect, clip, j );
				}
			}
			else
			{
				// draw tabs before then after
				for ( int j = start; j < selectedIndex; j++ )
				{
					paintTabIfVisible( g, tabPlacement, selectedIndex, rect, iconRect, clip, j );
				}

				for ( int j = end; j > selectedIndex; j-- )
				{
					paintTabIfVisible( g, tabPlacement, selectedIndex, rect, iconRect, clip, j );
				}
			}
		}

		if ( selectedIndex>=0 && rects[selectedIndex].intersects( clip ) )
		{
			paintTab( g, tabPlacement, rects, selectedIndex, rect, iconRect );
		}
	}

	private void paintTabIfVisible( Graphics g, int tabPlacement, int selectedIndex, Rectangle rect, Rectangle iconRect, Rectangle clip, int i )
	{
		// Skips the selected tab, which paintTabArea draws last, and any tab outside the clip.
		if ( i != selectedIndex && rects[i].intersects( clip ) )
		{
			paintTab( g, tabPlacement, rects, i, rect, iconRect );
		}
	}

	/**
	 * We have our own border painter
	 */
	@Override
	protected void paintTabBorder( Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected )
	{
		Graphics2D g2d = ( Graphics2D ) g;

		Composite oldComposite = g2d.getComposite();
		g2d.setComposite( AlphaComposite.SrcOver );

		Image image;
		Insets imageInsets;

		if ( isSelected )
		{
			image = selectedTabImage;
			imageInsets = selectedTabInsets;
		}
		else
		{
			image = tabImage;
			imageInsets = unselectedTabInsets;
		}

		if ( isSelected )
		{
			// selected tab is a bit larger
			y++;
			h--;
		}

		// widen the tab on both sides
		int left = Math.max( 0, x - 6 );
		// This works out to x + w + (x - left), so the tab widens equally on both sides. For
		// example, x 30 and w 60 give 24 to 96, while x 3 clamps to 0 to 66.
		int right = Math.min( tabPane.getWidth(), left + ( x - left + w ) + ( x - left ) );

		// A height of h + 1 lets the image reach one pixel below the tab rectangle.
		Scale9Panel.drawNineSlice(
				g,
				left, y,
				right - left, h + 1,
				image,
				imageInsets,
				tabPane );

		g2d.setComposite( oldComposite );
	}

	/**
	 * The border around the content area
	 */
	@Override
	protected void paintContentBorderTopEdge( Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h )
	{
		// getTabBounds fills the shared calcRect scratch rectangle, so widening selectedRect below
		// leaves rects untouched.
		Rectangle selectedRect = selectedIndex < 0 ? null : getTabBounds( selectedIndex, calcRect );

		g.setColor( contentBorderColor );

		// Paints TOP edge
		if ( tabPlacement == TOP && selectedIndex >= 0 && ( selectedRect.y + selectedRect.height + 1 ) >= y &&
				( selectedRect.x >= x ) && ( selectedRect.x <= x + w ) )
		{
			int oldX = selectedRect.x;

			// gap below the selected tab is a bit wider on both sides
			selectedRect.x = Math.max( 0, selectedRect.x - 5 );

			// Adds the shift twice so the gap grows equally on both sides. For example, x 30 with
			// width 60 becomes x 25 with width 70, leaving the line open from 25 to 94.
			selectedRect.width += ( oldX - selectedRect.x ) + ( oldX - selectedRect.x );

			g.drawLine( x, y, selectedRect.x - 1, y );

			// The right segment is skipped when the gap reaches the end of the line.
			if ( ( selectedRect.x + selectedRect.width ) < ( x + w - 2 ) )
			{
				g.drawLine( selectedRect.x + selectedRect.width, y, x + w - 2, y );
			}
		}
		else
		{
			g.drawLine( x, y, x + w - 2, y );
		}
	}

	/**
	 * Only the top edge of the content border is drawn; the left, bottom and right overrides leave
	 * their edges blank.
	 */
	@Override
	protected void paintContentBorderLeftEdge( Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h )
	{
	}

	@Override
	protected void paintContentBorderBottomEdge( Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h )
	{
	}

	@Override
	protected void paintContentBorderRightEdge( Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h )
	{
	}

	/**
	 * No focus
	 */
	@Override
	protected void paintFocusIndicator( Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect, boolean isSelected )
	{
	}

	@Override
	protected void paintTab( Graphics g, int tabPlacement, Rectangle[] tabRects, int tabIndex, Rectangle iconRect, Rectangle textRect )
	{
		super.paintTab( g, tabPlacement, tabRects, tabIndex, iconRect, textRect );
	}

	private static final Color contentBorderColor = new ColorUIResource( 0x7b, 0x7b, 0x7b );

	/**
	 * Six pixels at the top, left and right and one at the bottom stay unstretched when the tab
	 * images are sliced.
	 */
	private static final Insets unselectedTabInsets = new Insets( 6, 6, 1, 6 );
	private static final Insets selectedTabInsets = new Insets( 6, 6, 1, 6 );

	private static final Image tabImage = KodexUtils.loadImage( "tab.png" );
	private static final Image selectedTabImage = KodexUtils.loadImage( "tabSelected.png" );

	static {
		MediaTracker m = new MediaTracker( new JPanel() );
		m.addImage( tabImage, 0 );
		m.addImage( selectedTabImage, 1 );

		try {
			m.waitForAll();
		} catch ( InterruptedException e ) {
		}
	}
}
