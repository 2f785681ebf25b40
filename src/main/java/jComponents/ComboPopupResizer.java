package jComponents;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
<code>ComboPopupResizer</code> is an utility for resizing {@code JComboBox} popups dependent on the suggestion
list items if the original popup size is not enough (i.e. the items are truncated).
 */

public final class ComboPopupResizer implements PopupMenuListener
{

    // maximum width of the popup
    private int maxWidth = -1;
    // if should align popup above combobox
    private boolean alignAbove = false;

    /**
     * If resize the popup per requirement
     */
    private boolean resizePopup = false;

    /**
     * If allows to scroll horizontally if it is longer than combo width
     */
    private boolean allowHorizontalScroll = true;
    
    /**
     * Scroll pane whose component is JList in the combo pop up
     */
    private JScrollPane scrollPane;

    /**
     * Defaults: horizontal scroll allowed, no resizing, no maximum width, popup placed below.
     */
    public ComboPopupResizer()
    {
        this(true, false, -1, false);
    }

    public ComboPopupResizer( boolean allowHorizontalScroll, boolean resizePopup ) {
        // The arguments are not read. This always allows horizontal scroll and turns on resizing.
        this(true, true, -1, false);
    }

    private ComboPopupResizer( int maxWidth ) {
        // Like the two-flag constructor, but caps the popup width at maxWidth.
        this(true, true, maxWidth, false);
    }

    /**
     * Constructs a new resizer.
     * @param allowHorizontalScroll 	if horizontal scroll allow
     * @param resizePopup 	if the popup should be resized
     * @param maxWidth maximum width to be allowed, or -1 if no maximum is set
     * @param alignAbove if popup should align above rather than below (default).
     */
    private ComboPopupResizer( boolean allowHorizontalScroll, boolean resizePopup, int maxWidth, boolean alignAbove ) {
        this.allowHorizontalScroll = allowHorizontalScroll;
        this.resizePopup = resizePopup;
        this.maxWidth = maxWidth;
        this.alignAbove = alignAbove;
    }

    /**
     * This method returns the maximum width to be allowed.
     *
     * @return the maximum width allowed, or -1 if no maximum is set.
     */
    private int getMaxWidth() {
        return maxWidth;
    }

    /**
     * This method sets the maximum width allowed.
     * Whenever the combo popup is to be displayed, if the popup
     * width would be greater that the maximum, it will be reset
     * to this value.
     *
     * @param maxWidth the maximum width to set.
     */
    private void setMaxWidth( final int maxWidth ) {
        this.maxWidth = maxWidth;
    }

    /**
     * This method returns whether the popup should be aligned
     * above combo box.
     *
     * @return true if the popup should be aligned above
     * the combo box.
     */
    private boolean isAlignAbove() {
        return alignAbove;
    }

    /**
     * This method sets whether the combo popup should align
     * above the combo, rather than below, which is the default
     *
     * @param alignAbove true to display the popup above the combobox.
     */
    private void setAlignAbove( final boolean alignAbove ) {
        this.alignAbove = alignAbove;
    }

    private boolean isResizePopup() {
        return resizePopup;
    }

    private void setResizePopup( boolean isResize ) {
        this.resizePopup = isResize;
    }

    private boolean isAllowHorizontalScroll() {
        return allowHorizontalScroll;
    }

    private void setAllowHorizontalScroll( boolean allowHorizontalScroll ) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    /*
     * ignore events
     */
    @Override
    public final void popupMenuCanceled (PopupMenuEvent e)
    {
    	
    }

    /*
     * Detect Popup and adjust its size.
     */
    @Override
    public final void popupMenuWillBecomeVisible( final PopupMenuEvent e ) {

        // Assumes this listener is only registered on a JComboBox; any other source throws
        // ClassCastException.
        final JComboBox comboBox = (JComboBox) e.getSource();

        // don't bother if there are no items
        if (comboBox.getItemCount() == 0) {
            // An empty combo needs no resizing, and no adjustment task is scheduled.
            return;
        }

        Object child = comboBox.getAccessibleContext().getAccessibleChild(0);
        // Only BasicComboPopup-based popups, found as accessible child 0, are handled. Others are
        // left as they are.
        if (!(child instanceof BasicComboPopup)) {
            return;
        }

        // Adjust the popup later on the event dispatch thread
        SwingUtilities.invokeLater(new PopupLayoutTask(this, child));

    }

    

    /**
     * Resize popup based on suggestions.
     */
    protected final void adjustPopup (BasicComboPopup popup)
	{
		JList list = popup.getList();
		// Kept in a field so popupMenuWillBecomeInvisible can remove the horizontal bar again.
		this.scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
		// resize popup dependent on suggestion component
		if (resizePopup)
		{
			// Example: list width 200 + 5 + vertical bar 17 = 222. With maxWidth 150 this becomes
			// 150.
			int width = popup.getList().getPreferredSize().width + 5 + getVerticalScrollBarWidth(popup, this.scrollPane);
			if (maxWidth != -1)
			{
				width = Math.min(width, maxWidth);
			}
			Dimension scrollSize = this.scrollPane.getPreferredSize();
			// The popup is never narrowed below its current preferred width, so the cap cannot
			// shrink it under that width.
			scrollSize.width = Math.max(width, scrollSize.width);
			this.scrollPane.setPreferredSize(scrollSize);
			this.scrollPane.setMaximumSize(scrollSize);
		}
		// correction for incorrect horizontal scroll amount
		JViewport vp = this.scrollPane.getViewport();
		Point pos = vp.getViewPosition();
		// Resets the view to the left edge so the popup opens without horizontal scrolling.
		pos.x = 0;
		vp.setViewPosition(pos);
		// add a horizontal scroll bar if required
		if (!allowHorizontalScroll)
		{
			// horizontal scroll not allowd
			this.scrollPane.setHorizontalScrollBar(null);
		}
		else
		{
			JScrollBar hsb = this.scrollPane.getHorizontalScrollBar();
			// The bar may have been removed when the popup last closed, so it is recreated here.
			if (hsb == null)
			{
				hsb = new JScrollBar(JScrollBar.HORIZONTAL);
				this.scrollPane.setHorizontalScrollBar(hsb);
				this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			}
			if (needsHorizontalScroll(popup, this.scrollPane))
			{
				// need to add a horizontal scroll bar
				Dimension scrollSize = this.scrollPane.getPreferredSize();
				// The height grows by the bar's height so the bar does not cover the last visible
				// row.
				scrollSize.height += hsb.getPreferredSize().height;
				this.scrollPane.setPreferredSize(scrollSize);
				this.scrollPane.setMaximumSize(scrollSize);
				this.scrollPane.revalidate();
			}
		}
		// align popup with the combobox
		Component invoker = popup.getInvoker();
		// getLocationOnScreen throws IllegalComponentStateException if the combo is not showing.
		Point location = invoker.getLocationOnScreen();
		if (alignAbove)
		{
			// align above
			int popupHeight = popup.getPreferredSize().height;
			// Above: the popup's bottom edge meets the combo's top edge.
			popup.setLocation(location.x, location.y - popupHeight);
		}
		else
		{
			// align below (default)
			int boxHeight = invoker.getPreferredSize().height;
			popup.setLocation(location.x, location.y + boxHeight-1);
			popup.setLocation(location.x, location.y + boxHeight);
		}
	}

    /** Adjust width of the popup */
    private void adjustWidth( BasicComboPopup popup ) {
        JList list = popup.getList();
        // Same width rule as in adjustPopup. Needs scrollPane to be set by an earlier adjustPopup,
        // or it throws NullPointerException.
        int width = list.getPreferredSize().width + 5 + getVerticalScrollBarWidth(popup, scrollPane);
        if (maxWidth != -1) {
            width = Math.min(width, maxWidth);
        }
        Dimension scrollSize = scrollPane.getPreferredSize();
        scrollSize.width = Math.max(width, scrollSize.width);
        scrollPane.setPreferredSize(scrollSize);
        scrollPane.setMaximumSize(scrollSize);
    }

    /** Adjust scroll bar*/
    private void adjustScrollBar( BasicComboPopup popup ) {
        // correction for incorrect horizontal scroll amount
        JViewport vp = scrollPane.getViewport();
        // Reads the scrollPane field, so adjustPopup must have run first.
        Point pos = vp.getViewPosition();
        pos.x = 0;
        vp.setViewPosition(pos);
        // add a horizontal scroll bar if required
        if (!allowHorizontalScroll) {
            // horizontal scroll not allowd
            scrollPane.setHorizontalScrollBar(null);
            return;
        }
        
        JScrollBar hsb = scrollPane.getHorizontalScrollBar();
        if (hsb == null) {
            hsb = new JScrollBar(JScrollBar.HORIZONTAL);
            scrollPane.setHorizontalScrollBar(hsb);
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }
        if (needsHorizontalScroll(popup, scrollPane)) {
            // need to add a horizontal scroll bar
            Dimension scrollSize = scrollPane.getPreferredSize();
            scrollSize.height += hsb.getPreferredSize().height;
            scrollPane.setPreferredSize(scrollSize);
            scrollPane.setMaximumSize(scrollSize);
            scrollPane.revalidate();
        }
    }

    /** 
     * Returns scrollpane inside the combopopup */
    private static JScrollPane getScrollPane( BasicComboPopup popup ) {
        JList list = popup.getList();
        // Returns null when the list is not inside a scroll pane.
        return (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
    }

    /**
     * Returns the width of the vertical scroll bar *if* the
     * vertical scroll bar is visible within the list, 0 if it is not.
     */
    private static int getVerticalScrollBarWidth( BasicComboPopup popup, JScrollPane scrollPane ) {
        int width = 0;
        JComboBox combo = (JComboBox) popup.getInvoker();

        // the scrollbar becomes visible when number of items to show
        // are more than the maximum row count
        if (combo.getItemCount() > combo.getMaximumRowCount()) {
            JScrollBar vsb = scrollPane.getVerticalScrollBar();
            width = vsb.getPreferredSize().width;
        }
        return width;
    }

    /**
     * This method determines if the popup should display a horizontal
     * scroll bar for the given scroll pane.
     *
     * @param scrollPane check whether this scroll pane requires horizontal
     * scrolling.
     * @return true if the scroll pane requires a horizontal scroll bar.
     */
    private boolean needsHorizontalScroll( BasicComboPopup popup,
                                           JScrollPane scrollPane ) {
        // estimate the width of the list plus a vertical scroll bar
        // if needed
        JList list = popup.getList();
        int width = list.getPreferredSize().width
                + getVerticalScrollBarWidth(popup, scrollPane);

        // if the width is larger than the suggested size for the scrollpane
        // then there is a need for a scroll bar
        int comboWidth = scrollPane.getPreferredSize().width;
        // Strictly greater: a list exactly as wide as the pane gets no horizontal bar.
        if (width > comboWidth) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void popupMenuWillBecomeInvisible( PopupMenuEvent e ) {
        // reclaim the scroll space by removing the horizontal scroll bar
        if (scrollPane != null) {
            // Removing the bar frees its space. adjustPopup recreates it on the next opening if
            // horizontal scroll is allowed.
            scrollPane.setHorizontalScrollBar(null);
        }
    }
} // end ComboPopupResizer
