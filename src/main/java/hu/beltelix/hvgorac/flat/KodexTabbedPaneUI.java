/*
 * Paints tabs from a selected image and an unselected image, and draws only a top content border
 * line that leaves a gap under the selected tab. Tabs are widened by 6 px, and each tab image
 * spreads up to 6 px past both sides of the tab's bounds, so neighbouring tabs overlap. Because of
 * that overlap, paintTabArea fixes the paint order: in each run, unselected tabs are painted from
 * the outer ends toward the selected tab, and the selected tab is painted last so it sits on top.
 */
package hu.beltelix.hvgorac.flat;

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
import javax.swing.SwingConstants;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class KodexTabbedPaneUI extends BasicTabbedPaneUI {

    public static ComponentUI createUI(JComponent c) {
        return new KodexTabbedPaneUI();
    }

    @Override
    protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
        // Adds 6 px to the width the basic UI computes for each tab.
        return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + 6;
    }

    @Override
	protected void paintTabArea(Graphics g, int tabPlacement, int selectedIndex) {
        int tabCount = tabPane.getTabCount();
        Rectangle iconRect = new Rectangle();
        Rectangle textRect = new Rectangle();
        Rectangle clipRect = g.getClipBounds();

        // Runs are visited from last to first; the last run wraps to tabRuns[0] to find its end.
        // With 5 tabs and tabRuns {0, 3}, run 1 covers tabs 3..4 (next is 0, so end = 4) and run 0
        // covers tabs 0..2.
        for (int i = runCount - 1; i >= 0; i--) {
            int start = tabRuns[i];
            int next = tabRuns[i == (runCount - 1) ? 0 : i + 1];
            int end = next != 0 ? next - 1 : tabCount - 1;
            // With no selection (-1) no run contains the index, so every tab goes through this
            // branch.
            if (selectedIndex < start || selectedIndex > end) {
                for (int j = start; j <= end; j++) {
                    paintTabIfIntersects(g, tabPlacement, selectedIndex, iconRect, textRect, clipRect, j);
                }
            } else {
                // In the run holding the selection, tabs to its left are painted left to right and
                // tabs to its right right to left, so each one overlaps the tab farther from the
                // selection.
                for (int j = start; j < selectedIndex; j++) {
                    paintTabIfIntersects(g, tabPlacement, selectedIndex, iconRect, textRect, clipRect, j);
                }

                for (int j = end; j > selectedIndex; j--) {
                    paintTabIfIntersects(g, tabPlacement, selectedIndex, iconRect, textRect, clipRect, j);
                }

            }
        }

        // Painting the selected tab after all runs keeps its image above its overlapping
        // neighbours.
        if (selectedIndex >= 0) {
            if (rects[selectedIndex].intersects(clipRect)) {
                paintTab(g, tabPlacement, rects, selectedIndex, iconRect, textRect);
            }
        }
    }

    private void paintTabIfIntersects(Graphics g, int tabPlacement, int selectedIndex, Rectangle iconRect,
        Rectangle textRect, Rectangle clipRect, int tabIndex) {
        // Every helper call skips the selected tab, so it is painted only once, at the end.
        if (tabIndex != selectedIndex) {
            if (rects[tabIndex].intersects(clipRect)) {
                paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
            }
        }
    }

    @Override
	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
            boolean isSelected) {

    	// The cast assumes a Graphics2D; SrcOver is set only for the nine-slice draw and restored
    	// at the end.
    	Graphics2D g2 = (Graphics2D) g;
    	Composite old = g2.getComposite();
        g2.setComposite(AlphaComposite.SrcOver);

        Image tabImage = isSelected ? selectedTabImage : KodexTabbedPaneUI.tabImage;
        java.awt.Insets tabInsets = isSelected ? selectedTabInsets : unselectedTabInsets;

        // A selected tab's image starts 1 px lower; with the h + 1 below it ends at the same
        // bottom edge as an unselected tab.
        if (isSelected) {
            y++;
            h--;
        }

        // Spreads the image 6 px left, clamped at 0, and widens it by twice that shift, then clips
        // at the pane width: x = 50, w = 80 gives left = 44 and width 92; x = 3 gives left = 0 and
        // w + 6.
        int left = Math.max(0, x - 6);
        w += (x - left) * 2;
        Scale9Panel.drawNineSlice(g, left, y, Math.min(tabPane.getWidth(), left + w) - left, h + 1, tabImage, tabInsets, tabPane);

        g2.setComposite(old);
    }

    private static final Color contentBorderColor = new ColorUIResource(236, 238, 237);

    @Override
	protected void paintContentBorderTopEdge(Graphics g, int tabPlacement, int selectedIndex,
            int x, int y, int w, int h) {
        Rectangle selRect = selectedIndex < 0 ? null
            : getTabBounds(selectedIndex, calcRect);

        g.setColor(contentBorderColor);

        // A full line is drawn unless tabs are on top and the selected tab both reaches down to
        // the border and starts inside x..x + w.
        if (tabPlacement != SwingConstants.TOP || selectedIndex < 0 || (selRect.y + selRect.height + 1) < y
            || selRect.x < x || selRect.x > x + w) {
            g.drawLine(x, y, x + w - 2, y);
        } else {
            // Widens the gap by 5 px on each side, clamped at 0: a tab at x = 40 and width 60
            // becomes x = 35 and width 70, leaving the line empty from 35 to 104.
            int oldX = selRect.x;
            selRect.x = Math.max(0, selRect.x - 5);
            int grow = oldX - selRect.x;
            selRect.width += grow + grow;
            g.drawLine(x, y, selRect.x - 1, y);
            // The right segment is drawn only if the gap ends before the line's right end at x + w
            // - 2.
            if ((selRect.x + selRect.width) < (x + w - 2)) {
                g.drawLine(selRect.x + selRect.width, y, x + w - 2, y);
            }
        }
    }

    /**
     * The bottom, left and right content border edges paint nothing.
     */
    @Override
	protected void paintContentBorderBottomEdge(Graphics g, int tabPlacement,
            int selectedIndex, int x, int y, int w, int h) {
    }

    @Override
	protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement,
            int selectedIndex, int x, int y, int w, int h) {
    }

    @Override
	protected void paintContentBorderRightEdge(Graphics g, int tabPlacement,
            int selectedIndex, int x, int y, int w, int h) {
    }

    /**
     * Both tab states use the same nine-slice insets; only the image differs.
     */
    private static final Insets unselectedTabInsets = new Insets(6, 6, 1, 6);

    private static final Insets selectedTabInsets = new Insets(6, 6, 1, 6);

    private static final Image tabImage = KodexUtils.loadImage("tab.png");

    private static final Image selectedTabImage = KodexUtils.loadImage("tabSelected.png");

    static {
    	// Class initialisation waits for both tab images; an interrupt ends the wait silently.
    	MediaTracker tracker = new MediaTracker(new JPanel());
    	tracker.addImage(tabImage, 0);
        tracker.addImage(selectedTabImage, 1);
        
        try {
        	tracker.waitForAll();
		} catch (InterruptedException e) {
		}
    }

    /**
     * No focus indicator is painted for any tab.
     */
    @Override
	protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects,
            int tabIndex, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
    }

    @Override
	protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect,
            Rectangle textRect) {
        super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
    }

}
