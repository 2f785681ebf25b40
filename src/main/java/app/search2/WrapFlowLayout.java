package app.search2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** 
 * A FlowLayout that computes its size by wrapping components onto
 * new rows, with the same horizontal and vertical gaps, once the
 * available width has been used up.
 */
final class WrapFlowLayout extends FlowLayout
{
    /** A reference to the parent Search Frame */
    private SearchFrame owner;

    /**
     * Simple public constructor
     */
    public WrapFlowLayout(SearchFrame o, int align, int hgap, int vgap)
    {
        /** Set the defaults */
        super(FlowLayout.LEFT, 10, 10);
    } /* end constructor */
    
    
    /**
     * Use the parent layout preferred size and adjust (if needed) to
     * identify if we need to wrap the component line. Do this
     * as long as were in a JScrollPane.
     */
    @Override
    public final Dimension preferredLayoutSize(Container target)
    {
        // The preferred size is measured from the children's preferred sizes.
        return layoutSize(target, true);
    } /* END preferredLayoutSize */
    
    
    /**
     * Use the parent layout preferred size and adjust (if needed) to
     * identify if we need to wrap the component line. Do this
     * as long as were in a JScrollPane.
     */
    @Override
    public final Dimension minimumLayoutSize(Container target)
    {
        // The minimum size uses the children's minimum sizes. It is then hgap + 1 narrower, which
        // is 11 with the constructor's gap of 10.
        Dimension minimum = layoutSize(target, false);
        
        /** Adjust the width if needed */
        minimum.width -= (getHgap() + 1);
        return minimum;
    } /* END minimumLayoutSize */


    /**
     * A private method to actually do the work - for wrapping 
     * nodes. This code macthes what the parent (FLowlayout)
     * does to layout components, but makes some modifications
     * to add in wrapping.
     */
    private Dimension layoutSize(Container target, 
                                 boolean preferred)
    {
        // The AWT tree lock is held while the child list and sizes are read, as FlowLayout does,
        // so they cannot change mid-measure.
        synchronized (target.getTreeLock()) 
        {
            /** What is the current component width??? - this will change constantly */
            int cWidth = target.getSize().width;
            
            /** Walk up until a container has a width */
            Container container = target;
            
            // A target that has not been sized yet reports width 0. The width of the nearest
            // ancestor that has one is used instead, because wrapping needs a limit.
            while ((container.getSize().width == 0) && (container.getParent() != null)) 
            {
                container = container.getParent();
            } /* END while ((container.getSize().width == 0) */
            
            /** Make sure we can get a suitable width for layout processes */
            if ((cWidth = container.getSize().width) == 0)
            {
                /** Something is not quite right here ------- */
                cWidth = Integer.MAX_VALUE;
            } /* END if ((cWidth = container.getWidth()) == 0) */
        
            /** Get the vertical and horizontal gap spacing */
            int horizontalGap = getHgap();
            int verticalGap = getVgap();
            
            /** Account for the target's insets */
            Insets insets = target.getInsets();
            // This is the insets plus one gap on each side. With zero insets and the constructor's
            // gap of 10 it is 20, so an 800-wide container leaves 780 for components. With the
            // MAX_VALUE fallback the result stays huge, so nothing wraps.
            int horizontal = insets.left + insets.right + (horizontalGap * 2);
            int useWidth   = cWidth - horizontal;
        
            /** Create a basic return metric */
            Dimension dim = new Dimension(0, 0);
        
            /** Okay, build a simple metric */
            int x = 0;
            int row = 0;
            int count = target.getComponentCount();
        
            for (int i = 0; i < count; i++) 
            {
                Component component = target.getComponent(i);
                
                /** Is it visible */
                if (component.isVisible()) 
                {
                    /** Use the preferred method of size */
                    Dimension dims = (preferred ? component.getPreferredSize() : component.getMinimumSize());
                    
                    /** Fit the component on this row?? */
                    if ((x + dims.width) > useWidth) 
                    {
                        // The current row is closed before the component that would overflow
                        // starts the next one.
                        accumulateRow(dim, x, row);
                        x   = 0;
                        row = 0;
                    } /* END if ((x + dims.width) > useWidth) is block 2.... */
                        
                    /** Component is not first */
                    if (x != 0) 
                    {
                        // The gap goes only between components, never before the first one in a
                        // row.
                        x += horizontalGap;
                    } /* END if (x != 0) */
                
                    /** Increment and update */
                    x += dims.width;
                    // A row is as tall as its tallest visible component.
                    row = Math.max(row, dims.height);
                } /* END if (component.isVisible()) is block 1..... */
            } /* END for (int i 0; i < count; i++) */
                            
            /** Add in any pending rows */
            accumulateRow(dim, x, row);
                        
            /** Adjust the dimension too */
            dim.width  += horizontal;
            // The height gets the top and bottom insets plus one vertical gap above and one below.
            dim.height += (insets.top + insets.bottom + (verticalGap * 2));
            
            /** Finally were also inside a scroll pane ?? */
            JScrollPane scroller = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
            
            /** Check the scroller */
            if (scroller != null  && target.isValid()) 
            {
                // The width is reduced by hgap + 1 only inside a scroll pane and once the target
                // is valid, so the first layout pass keeps the full width.
                dim.width -= (horizontalGap + 1);
            } /* END if (scroller != null && target.isValid()) */
            
            return dim;
        } /* END synchronized (target.getTreeLock())*/
    } /* END layoutSize */



    /**
     * A private method to accumulate rows during the layout process
     */
    private void accumulateRow(Dimension dim, int x, int row)
    {
        /** Adjust the width of the row */
        dim.width = Math.max(dim.width, x);
                
        /** This is for multiple rows */
        if (dim.height > 0) 
        {
            // The vertical gap is added only between rows. For example, rows 20 and 30 high with
            // gap 10 give 20 + 10 + 30 = 60.
            dim.height += getVgap();
        } /* END if (dim.height > 0) */
                
        /** Add the row height */
        dim.height += row;
    } /* END accumulateRow */

} /* END class WrapFlowLayout */
