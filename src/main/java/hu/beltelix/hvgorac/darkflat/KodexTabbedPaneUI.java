/*
 * Paints tabs from two images, widens each tab by 6 px and paints the selected tab last so that it
 * overlaps its neighbours. Of the content border only the top line is drawn, with a gap under a
 * selected top tab. The other edges and the focus indicator are drawn as nothing.
 */
package hu.beltelix.hvgorac.darkflat;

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

/**
*
* Simple transparent TabbedPaneUI look and feel.
*
*/
public class KodexTabbedPaneUI extends BasicTabbedPaneUI
	{
	public static ComponentUI createUI(JComponent c)
		{
		return new KodexTabbedPaneUI();
		}

	@Override protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
		{
		// Six extra pixels give room for the tab image to reach beyond the tab's own rectangle.
		return 6 + super.calculateTabWidth(tabPlacement,tabIndex,metrics);
		}

	@Override protected void paintTabArea(Graphics g, int tabPlacement, int tabIndex)
		{
		int tabCount = tabPane.getTabCount();
		Rectangle iconRect = new Rectangle(), textRect = new Rectangle();
		Rectangle clipRect = g.getClipBounds();

		// Runs are painted from last to first. With tabRuns {0,4}, two runs and 7 tabs, run 1
		// covers 4..6 because its next start wraps to 0, and run 0 covers 0..3.
		for (int i = runCount - 1; i >= 0; i--)
			{
			int start = tabRuns[i];
			int next = tabRuns[i == (runCount - 1)? 0 : i+1];
			int end = (next != 0? next - 1 : tabCount - 1);
			// In the selected tab's run, tabs are painted inward from both ends, so those nearer
			// the selected tab overlap those farther away. An index of -1 matches no run, so every
			// tab is painted through the else branch.
			if (tabIndex >= start && tabIndex <= end)
				{
				for (int j = start; j < tabIndex; j++)
					{
					paintTabIfVisible(g,tabPlacement,tabIndex,iconRect,textRect,clipRect,j);
					}
				for (int j = end; j > tabIndex; j--)
					{
					paintTabIfVisible(g,tabPlacement,tabIndex,iconRect,textRect,clipRect,j);
					}
				}
			else
				{
				for (int j = start; j <= end; j++)
					{
					paintTabIfVisible(g,tabPlacement,tabIndex,iconRect,textRect,clipRect,j);
					}
				}
			}
		// Paint selected tab if present.
		if (tabIndex >= 0)
			{
			// The selected tab comes after all others, so its image covers the edges of its
			// neighbours.
			if (rects[tabIndex].intersects(clipRect))
				{
				paintTab(g,tabPlacement,rects,tabIndex,iconRect,textRect);
				}
			}
		}
	private void paintTabIfVisible(Graphics g, int tabPlacement, int tabIndex, Rectangle iconRect,
		Rectangle textRect, Rectangle clipRect, int j)
		{
		// The selected tab is skipped here so it is painted only once, and tabs outside the clip
		// are skipped.
		if (j != tabIndex && rects[j].intersects(clipRect))
			{
			paintTab(g,tabPlacement,rects,j,iconRect,textRect);
			}
		}
	@Override protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
		boolean isSelected)
		{
		Graphics2D g2d = (Graphics2D)g;
		Composite saved = g2d.getComposite();
		g2d.setComposite(AlphaComposite.SrcOver);

		// Only the image differs by state; both inset sets are equal.
		Image image = (isSelected) ? selectedTabImage : tabImage;
		Insets insets = (isSelected) ? selectedInsets : unselectedInsets;
		if (isSelected) {
			// The selected tab image starts one pixel lower and is one pixel shorter.
			y++;
			h--;
			}

		// The image reaches up to 6 px past the tab on both sides, clamped at the left and right
		// edges of the pane. For x=20 and w=50 it starts at 14 and is 62 wide; for x=2 it starts
		// at 0 and is 54 wide.
		int xx = Math.max(0,x-6);

		Scale9Panel.drawScale9(g,xx,
			y,
		 	Math.min(tabPane.getWidth(),xx+w+2*(x-xx))-xx,
			h+1,
			image,insets, tabPane);

		g2d.setComposite(saved);
		}

	@Override protected void paintContentBorderTopEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h)
		{
		// getTabBounds fills the inherited calcRect, so the widening below changes that scratch
		// rectangle in place.
		Rectangle selRect = selectedIndex < 0? null : getTabBounds(selectedIndex, calcRect);
		g.setColor(contentBorderColor);

		// A gap is made only for top tabs, when a tab is selected, its bottom reaches the border
		// line and its left edge lies within the border's span.
		if (tabPlacement == TOP && selectedIndex >= 0 && (selRect.y + selRect.height + 1 >= y) &&
			(selRect.x >= x) && (selRect.x <= x+w))
			{
			int oldX = selRect.x;

			// The gap is 5 px wider on each side, clamped at 0; a tab at x=20 and 60 wide leaves a
			// gap from 15 to 85.
			selRect.x = Math.max(0, selRect.x - 5);
			selRect.width += 2*(oldX - selRect.x);

			// Break the line under the selected tab...
			g.drawLine(x, y, selRect.x - 1, y);
			if ((selRect.x+selRect.width) < x + w - 2)
				g.drawLine(selRect.x+selRect.width, y, x + w - 2, y);
			}
		else
			{
			g.drawLine(x, y, x + w - 2, y);
			}
		}

	/**
	 * Empty: the content area has no bottom edge, and the left and right overrides below are empty
	 * too.
	 */
	@Override protected void paintContentBorderBottomEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h)
		{
		}

	@Override protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h)
		{
		}

	@Override protected void paintContentBorderRightEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h)
		{
		}

	/**
	 * Empty, so no focus indicator is drawn on any tab.
	 */
	@Override protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
		Rectangle iconRect, Rectangle textRect, boolean isSelected)
		{
		}
	@Override protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
		Rectangle iconRect, Rectangle textRect)
		{
		super.paintTab(g,tabPlacement,rects,tabIndex,iconRect,textRect);
		}

	private static final Color contentBorderColor = new ColorUIResource(0xECEEED);
	/**
	 * Six pixels at the top and sides and one at the bottom for both tab images.
	 */
	private static final Insets unselectedInsets = new Insets(6,6,1,6);
	private static final Insets selectedInsets = new Insets(6,6,1,6);

	private static final Image tabImage 			= KodexUtils.loadImage("tab.png");
	private static final Image selectedTabImage 	= KodexUtils.loadImage("tabSelected.png");

	static
		{
		// The class waits until both tab images have loaded; an interrupt stops the wait without
		// an error.
		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(tabImage, 0);
		tracker.addImage(selectedTabImage, 1);
		try { tracker.waitForAll(); } catch (InterruptedException ex) { }
		}
	}
