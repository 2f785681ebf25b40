package app.search2;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

// =====================================================================
// Search Term Panel container class
// =====================================================================
/**
 * A class to use to wrap the Search Term Panel components in
 * a gridbag layout to resize them correctly.
 */
final class WrappingPanel extends JPanel
{
    /** This the top layout panel */
    JPanel firstRow  = new JPanel();
    
    /** This is the second layout panel */
    JPanel secondRow = new JPanel();

    /** This is an optional title label */
    private JLabel titleLabel = new JLabel();
    
    /** To hold the title if set */
    private String title = null;
    
    /** Incase we use the extra panel */
    JPanel extraPanel = null;
    
    /** Define a pending list of term search panels */
    ArrayList pending = new ArrayList();
    
    /** A reference to the parent Search Frame */
    private SearchFrame owner;
    
    /** Static definitions of flow layout values */
    private static final int SPACING       = 5;
    private static final int MARGIN        = 10;
    /**
     * Used for every fit test while the panel has no width yet.
     */
    private static final int DEFAULT_WIDTH = 800;
    /**
     * The pixel limit for a shortened label. It is also the least spare room shortenLabel needs
     * before it tries.
     */
    private static final int MAX_LABEL_WIDTH = 60;
    
    /**
     * Simple public constructor
     */
    public WrappingPanel(SearchFrame o, JComponent... components)
    {
        /** Initialize us */
        super();
        // owner must be set before the addComponent calls below, which go through it.
        owner = o;
        
        /** Set our main layout */
        setLayout(new GridBagLayout());
        
        /** Update our margins */
        updateBorder();
        
        /** Set ourselves up */
        firstRow.setLayout(new FlowLayout(FlowLayout.LEFT, SPACING, 0));
        {
            // The title label sits in row one but stays hidden until setTitle. removeAll puts it
            // back first.
            titleLabel.setVisible(false);
            titleLabel.setForeground(Color.BLUE);
            firstRow.add(titleLabel);
        }
        
        secondRow.setLayout(new FlowLayout(FlowLayout.LEFT, SPACING, 0));
        
        /** Update the components with it */
        if (components != null)
        {
            /** Create an extra panel */
            extraPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            
            /** Add in our components */
            for (JComponent component : components)
            {
                // The extra components share one panel with no gaps. That panel is not placed in a
                // row here; placeComponent and relayoutWith add it.
                extraPanel.add(component);
            } /* END for (JComponent component : components) */
        } /* END if (components != null) */
        
        /** Add the individual rows now */
        GridBagConstraints constraints = new GridBagConstraints();
        {
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.fill   = GridBagConstraints.BOTH;
        }
        owner.addComponent(this, constraints, firstRow, 0, 0, 1.0, 0.0);
        owner.addComponent(this, constraints, secondRow, 0, 1, 1.0, 0.0);
    } /* END constructor */
    
    
    /**
     * A private helper to set or update the border margins based on
     * whether we have a title.
     */
    private void updateBorder()
    {
        /** Do we have a title */
        if (title == null)
        {
            // Without a title the whole panel gets a left margin of 5. With a title that margin
            // moves to row two, so the title sits flush left.
            setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 5, 2, 0));
            return;
        } /* END if (title == null) */
        
        /** Our margins change if we have a title to use */
        setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 0, 2, 0));
        secondRow.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 0));
    } /* END updateBorder */
    
    /**
     * This is a public method to set the panels title and 
     * make sure its visible.
     */
    public final void setTitle(String name)
    {
        // A null name means no title for the margins, but the label is still made visible.
        title = name;
        
        /** Set the value */
        titleLabel.setText(title);
        titleLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 0, 2, 0));
        titleLabel.setVisible(true);
        
        /** Set our margins */
        updateBorder();
    } /* END setTitle */
    
    
    /**
     * Overriden method to remove a component from the panel
     */
    @Override
    public final void remove(Component component)
    {
        /** you didn't give me anything to remove */
        if (component == null)
        {
            return;
        } /* END if (component == null) */
        
        /** check the pending list if this is a search term panel */ 
        if (!pending.isEmpty() && pending.contains(component))
        {
            // A panel still in pending was never shown, so dropping it from the list is enough.
            // Neither row is touched or revalidated.
            pending.remove(component);
            /** Let's not mess with the current layout just yet */
        } /* END if (!pending.isEmpty() && pending.contains(component)) */
        else
        {
            /** Remove the component */
            int firstRowCount = firstRow.getComponentCount();
            // Counts taken before removing show which row held the component. Container.remove
            // ignores a component that is not its child.
            int secondRowCount = secondRow.getComponentCount();
            firstRow.remove(component);
            secondRow.remove(component);
            Component next;
            
            /** Row 1 was modified */
            if (firstRowCount != firstRow.getComponentCount())
            {
                /** Line1 was modified first ..... */
                int used = totalWidth(firstRow);
                
                /** Move components up from line 2 while they fit */
                while ((next = getVisibleComponent(secondRow, 0)) != null)
                {
                    /** Stop once it no longer fits */
                    if (fitsWidth(used, next.getPreferredSize().width))
                    {
                        break;
                    } /* END if (fitsWidth(used, next.getPreferredSize().width)) */
                    
                    /** Else it fits */
                    secondRow.remove(next);
                    // Moved components are appended to row one in their row-two order.
                    firstRow.add(next);
                    
                    /** Adjust used and go again */
                    used += (next.getPreferredSize().width + SPACING);
                } /* END while ((next = getVisibleComponent(secondRow, 0)) != null) */
            } /* END if (firstRowCount != firstRow.getComponentCount()) */

            /** Row 2 was modified */
            if (secondRowCount != secondRow.getComponentCount() && 
                    (next = getVisibleComponent(secondRow, secondRow.getComponentCount() - 1)) != null)
            {
                /** All removes came from the second row ------- */
                if (!fitsWidth(totalWidth(firstRow), next.getPreferredSize().width))
                {
                    // The negated test means the last visible row-two component fits after row
                    // one, so it moves up to the end of row one.
                    secondRow.remove(next);
                    firstRow.add(next);
                } /* END if (!fitsWidth(totalWidth(firstRow), next.getPreferredSize().width) */
                else
                {
                    /** Okay adjust us before exit ----------- */
                    SearchTermPanel term = findItemFor((JPanel) next);
                    
                    // Every non-extra component in row two must be a JPanel for the cast above.
                    if (term != null)
                    {
                        if (term.edited)
                        {
                            // An edited term gets its label shortened, with next.getX() -
                            // next.getWidth() passed as the used width.
                            shortenLabel(term, next.getX() - next.getWidth());
                        } /* END if (term.edited) */
                    } /* END if (term != null) */
                } /* END else.... */
            } /* END if (secondRowCount != secondRow.getComponentCount() && */
                    
            /** Any pending items to add????? */
            if (!pending.isEmpty()) 
            {
                /** Show this panel please */
                insertPanel((JPanel) pending.get(0), true, -1);
            } /* END if (!pending.isEmpty()) */

            /** If were here - reset this panel */
            revalidate();
            // The rows are refreshed only on this path. A pending-only removal skips it.
            repaint();
        } /* END else....... */
        
        /** Now check if the extra panel is the only thing here - and remove it */
        if (extraPanel != null && firstRow.getComponentCount() == 1)
        {
            if (extraPanel.equals(firstRow.getComponent(0)))
            {
                firstRow.remove(extraPanel);
                revalidate();
                repaint();
            } /* END if (extraPanel.equals(firstRow.getComponent(0))) */
        } /* END if (extraPanel != null && firstRow.getComponentCount() == 1) */
    } /* END remove */
    
    
    /**
     * A simple method to add a panel at the end of our
     * flow layout.
     */
    public final boolean addPanel(JPanel next)
    {
        // A which of -1 takes the tail path. last false lets the panel join pending when others
        // are already waiting.
        return insertPanel(next, false, -1);
    } /* END addPanel */
    
    
    /**
     * Attempt to just add/paste a pending panel into the main panel.
     * We really cannot control how much this goes into the first
     * row as that is determined by the perceived panel width
     * on the screen.
     */
    private boolean tryAddPanel(JPanel next, boolean last)
    {
        // last is not passed on, and true is always used. A panel that cannot be placed is
        // therefore never added to pending here.
        return insertPanel(next, true, -1);
    } /* END tryAddPanel */
    
    
    /**
     * A simple method to insert a panel at the given
     * position in our flow layout.
     */
    public final boolean addPanelAt(JPanel next, int which)
    {
        // which counts row one first, including the title label, then continues into row two.
        return insertPanel(next, false, which);
    } /* END addPanelAt */
    
    
    /**
     * A simple private method to keep things clean - this 
     * inserts a component into us.
     */
    private boolean insertPanel(JPanel next, boolean last, int which)
    {
        /** Nothing to insert */
        if (next == null)
        {
            // A null panel changes nothing and returns false.
            return false;
        } /* END if (next == null) */
        
        /** Do we need to place something in particular */
        if (which >= 0)
        {
            /** Which Row? */
            int firstRowCount = firstRow.getComponentCount();
            
            /** The position lies in line 2 */
            if (firstRowCount < which)
            {
                // which becomes an index within row two. For example, with 4 components in row
                // one, 6 becomes 2. Because the test is strict, which equal to the row one count
                // stays in row one.
                which       = which - firstRow.getComponentCount();
                int adjust = next.getPreferredSize().width;
                
                /** This does not fit in line 2 */
                if (fitsWidth(totalWidth(secondRow), adjust))
                {
                    /** are we setting the tail ?? */
                    if (secondRow.getComponentCount() <= which)
                    {
                        // Row two has no room and the index is past its end, so the panel waits in
                        // pending.
                        pending.add(next);
                    } /* END if (secondRow.getComponentCount() <= which) */
                    else
                    {
                        // Row two is rebuilt with the panel at the index, and whatever no longer
                        // fits goes to pending.
                        relayoutWith(new ArrayList(), next, which);
                    } /* END else.... */
                } /* END if (fitsWidth(totalWidth(secondRow), adjust)) */
                else
                {
                    /** Simply place in the line 2 */
                    secondRow.add(next, which);
                } /* END else.... */
            } /* END if (firstRowCount < which) */
            else
            {
                /** Items that moved to next line - when this was added  yeah..*/
                Component  move  = null;
                ArrayList  moves = new ArrayList();
                
                /** Monitor the width check the width */
                int used   = 0;
                int adjust = 0; 
                
                /** Set once components start moving down */
                boolean has = false;
                
                /** Set when the panel is placed directly in line 1 */
                boolean place = false;
                
                /** at the very end */
                if (firstRowCount == which)
                {
                    adjust = next.getPreferredSize().width;
                    
                    /** Does this fit? - if it doesn't then we have to move some stuff around */
                    if (fitsWidth(totalWidth(firstRow), adjust))
                    {
                        // The panel does not fit after row one, so it is the only component moved
                        // down.
                        moves.add(next);
                    } /* END if (fitsWidth(totalWidth(firstRow), adjust)) */
                    else
                    {
                        // The panel fits, so it is appended at the end of row one.
                        place = true;
                    } /* END else.... */
                } /* END if (firstRowCount == which) */
                else
                {
                    // Row one is walked in order, keeping components while they fit from the left.
                    // From the first one that does not fit, that component and every later one are
                    // collected for row two. At index which, the new panel is tested before the
                    // component already there.
                    for (int i = 0; i < firstRowCount; i++)
                    {
                        /** Starting point to move things around */
                        if (i == which)
                        {
                            /** Make sure we can fit this */
                            adjust = next.getPreferredSize().width;
                            
                            /** This goes from already used */
                            if (has == false && !fitsWidth(used, adjust))
                            {
                                // The new panel fits, so it stays in row one and its width plus
                                // SPACING counts as used.
                                place = true;
                                used += (adjust + SPACING);
                            } /* END if (has == false && !fitsWidth(used, adjust)) */
                            else
                            {
                                /** This definitely has to move down */
                                moves.add(0, next);
                                // From here on every later component moves down, even if it would
                                // still fit.
                                has = true;
                            } /* END else.... */
                        } /* END if (i == which) */
                        
                        /** Check the components at this location to check */
                        if ((move = getVisibleComponent(firstRow, i)) != null)
                        {
                            /** Make sure it fits */
                            adjust = move.getPreferredSize().width;
                        
                            /** Is this first */
                            if (has == false && !fitsWidth(used, adjust))
                            {
                                // The component fits, so it stays and is counted with SPACING, as
                                // totalWidth does.
                                used += (adjust + SPACING);
                            } /* END if (has == false && !fitsWidth(used, adjust)) */
                            else
                            {
                                moves.add(move);
                                has = true;
                            } /* END else....... */
                        } /* END if ((move = getVisibleComponent(firstRow, i)) != null) */
                    } /* END for (int i = 0; i < firstRowCount; i++) */
                } /* END else..... */
                
                /** if it fits in line 1 - place it there */
                if (place == true)
                {
                    // The panel is inserted at its original index before the moved components are
                    // removed, so which still refers to the old positions.
                    firstRow.add(next, which);
                } /* END if (place == true) */
                
                /** Begin removing those that were move and then do a relayout on the secondary panel */
                Iterator moved = moves.iterator();
                
                while (moved.hasNext())
                {
                    firstRow.remove((Component) moved.next());
                } /* END while (moved.hasNext()) */
                
                /** Get a simple relayout */
                relayoutWith(moves, null, -1);
            } /* END else.... */
        } /* END if which >= 0 */
        else
        {
            /** Paste into row 2 used to hold a horizontal list */
            if (secondRow.getComponentCount() <= 0)
            {
                /** Row 1 already has components */
                if (firstRow.getComponentCount() > 0)
                {
                    int used   = totalWidth(firstRow);
                    int adjust = next.getPreferredSize().width;
                
                    /** check if this does not fit in line 1 */
                    if (fitsWidth(used, adjust))
                    {
                        /** Move the extra panel to line 2 */
                        if (extraPanel != null)
                        {
                            // When row one is full, the extra panel moves to row two first.
                            // placeComponent below then keeps it behind the new panel.
                            firstRow.remove(extraPanel);
                            secondRow.add(extraPanel);
                        } /* END if (extraPanel != null) */
                
                        // The used width is measured again for row two, which now includes the
                        // extra panel.
                        used = totalWidth(secondRow);
                
                        /** Place it in line 2 if it fits or its label can be shortened */
                        if (!fitsWidth(used, adjust) || shortenLabel(findItemFor(next), used))
                        {
                            // true is returned whether or not the panel was placed.
                            placeComponent(secondRow, next);
                        } /* END if (!fitsWidth(used, adjust) || shortenLabel(...)) */
                        
                        return true;
                    } /* END if (fitsWidth(used, adjust)) */
                    else
                    {
                        /** Let's simply place it in this line automatically ---- */
                        placeComponent(firstRow, next);
                        return true;
                    } /* END else.... */
                } /* END if (firstRow.getComponentCount() > 0) */
                else
                {
                    /** Simply place this in line 1 */
                    placeComponent(firstRow, next);
                    return true;
                } /* END else..... */
            } /* END if (secondRow.getComponentCount() <= 0) */
        
            /** This goes to line 2 */
            if (last == false && !pending.isEmpty())
            {
                /** Add it to the pending stuff - we don't want to mess with this */
                pending.add(next);
            } /* END if (last == false && !pending.isEmpty()) */
            else
            {
                /** Is there room here?? */
                int used   = totalWidth(secondRow);
                int adjust = next.getPreferredSize().width;
            
                /** does this fit in line 2 */
                if (!fitsWidth(used, adjust))
                {
                    /** This fits just fine - so go ahead */
                    placeComponent(secondRow, next);
                    
                    /** remove this last element from the tail call */
                    if (last == true)
                    {
                        // A pending panel retried with last true is dropped from pending once it
                        // is placed.
                        pending.remove(next);
                    } /* END if (last == true) */
                    return true;
                } /* END if (!fitsWidth(used, adjust)) */
                else
                {
                    /** try to shorten the label */
                    SearchTermPanel term = findItemFor(next);
                    
                    /** Was this term being moved far enough */
                    if (shortenLabel(term, used) == true)
                    {
                        /** Just place this in line 2 */
                        placeComponent(secondRow, next);
                        return true;
                    } /* END if (shortenLabel(term, used) == true) */
                    else 
                    {
                        if (last == false)
                        {
                            // With last true, a panel that does not fit is neither placed nor
                            // queued, so the caller has to keep track of it.
                            pending.add(next);
                        } /* END if (last == false) */
                    } /* END else....... */
                } /* END else...... */
            } /* END else..... */
        } /* END pending add ---- */

        /** Done */
        revalidate();
        // Indexed inserts and queued panels also end here, so false alone does not mean the panel
        // was refused.
        return false;
        
    } /* END insertPanel */
    
    
    /**
     * A private helper to add a component (not panel) to a line 
     * while paying attention to the extra panel.
     */
    private void placeComponent(JPanel line, Component next)
    {
        /** Check the arguments */
        if (line == null || next == null)
        {
            return;
        } /* END if (line == null || next == null) */
        
        /** we have an extra panel */
        if (extraPanel != null)
        {
            int index  = 0;
            int total  = 0;

            // When the extra panel is last on the line, the new component goes in front of it so
            // the extra panel stays at the end.
            if ((index = (line.getComponentCount() - 1)) >= 0)
            {
                if (extraPanel.equals(line.getComponents()[index]))
                {
                    line.remove(index);
                    line.add(next);
                    line.add(extraPanel);
                    return;
                } /* END if (extraPanel.equals(line.getComponents()[index])) */
            } /* END if ((index = (line.getComponentCount() - 1)) >= 0) */
                      
            /** add this before the extra panel */
            line.add(next);
            
            /** Does this fit in here */
            int adjust = next.getPreferredSize().width;
            int extra  = extraPanel.getPreferredSize().width;
        
            /** Refresh the extra panel */
            if (!fitsWidth(adjust, extra))
            {
                // Only the new component's width plus the extra panel's width is compared with the
                // panel width, not the rest of the line.
                line.add(extraPanel);
                return;
            } /* END if (!fitsWidth(adjust, extra) */
            else
            {
                /** This is not that great - if this goes into our second row altering this will mess us up */
                if (line == firstRow)
                {
                    /** It's easy to place this into second row */
                    secondRow.add(extraPanel);
                    // On row one, if the two are too wide together, the extra panel goes to row
                    // two instead.
                    return;
                } /* END if (line == firstRow) */
            } /* END else.... */
            
            /** Adjust it before placing it in */
            total = totalWidth(line) + extraPanel.getPreferredSize().width + SPACING;
            // On row two, the label is shortened against the line width plus the extra panel and
            // one SPACING. The extra panel is appended either way. next must be a JPanel for this
            // cast.
            SearchTermPanel term = findItemFor((JPanel) next);
        
            /** See if we can shorten its length just a little bit */
            shortenLabel(term, total);
                
            /** Let's place this on the grid */
            line.add(extraPanel);
        } /* END if (extraPanel != null) */
        else
        {
            /** Simply append this - easy */
            line.add(next);
        } /* END else...... */
        
    } /* END placeComponent */
    
    
    /**
     * Re-arranges line 2 with the given list of moved components.
     */
    private void relayout(ArrayList moves)
    {
        relayoutWith(moves, null, -1);
    } /* END relayout */
    
    
    /**
     * Uses a list and an additional panel to re-arrange
     * the items on line 2.
     */
    private void relayoutWith(ArrayList moves, JPanel next, int target)
    {
        /** Collect the components currently on line 2 */
        for (Component component : secondRow.getComponents())
        {
            // Check boxes are left out of the list, so the removeAll below drops them from row two
            // for good.
            if (!(component instanceof JCheckBox))
            {
                moves.add(component);
            } /* END if (!(component instanceof JCheckBox)) */
        } /* END for (Component component : secondRow.getComponents()) */
        
        /** Add the panel if any and its positioned within the list */
        if (next != null && target >= 0)
        {
            // The panel is inserted only when target lies inside the list. A target at or past its
            // size leaves the panel out.
            if (moves.size() > target)
            {
                moves.add(target, next);
            } /* END if (moves.size() > target) */
        } /* END if (next != null && target >= 0) */
        
        /** remove this current layout */
        secondRow.removeAll();
        
        /** Add back our extra panel */
        boolean waiting = false;
        
        // The extra panel goes in first only when something will be placed. placeComponent then
        // keeps it at the end of the row.
        if (!moves.isEmpty())
        {
            if (extraPanel != null)
            {
                secondRow.add(extraPanel);
            } /* END if (extraPanel != null) */
        } /* END if (!moves.isEmpty()) */
        
        /** Pick up some other stuff that has to move up to the second row now */
        Component  move = null;
        int        used = 0;
        
        /** Check the other items to move over */
        for (Object object : moves)
        {
            move = (Component) object;
            
            /** Make sure it fits */
            int adjust = move.getPreferredSize().width;
            
            /** Is this first */
            if (waiting == false && !fitsWidth(used, adjust))
            {
                placeComponent(secondRow, move);
                used += adjust + SPACING;
            } /* END if (waiting == false && !fitsWidth(used, adjust)) */
            else
            {
                // The first component that does not fit gets one try with a shortened label. After
                // that, every remaining component goes to pending in list order.
                if (waiting == false && 
                        shortenLabel(findItemFor((JPanel) move), used) == true)
                {
                    /** place it here */
                    placeComponent(secondRow, move);
                    waiting = true;    
                } /* END if (waiting == false && */
                else 
                {
                    /** add it to the pending list */
                    pending.add((JPanel) move);
                    // Every moved component must be a JPanel, or this cast fails.
                    waiting = true;
                } /* END else...... */
            } /* END else....... */
        } /* END for (Object object : moves) */
        
        /** okay that's all for here */
        if (waiting == false)
        {
            // Pending panels are flushed only when every moved component was placed.
            flushPending();
        } /* END if (waiting == false) */
    } /* END relayoutWith */
    
    
    /**
     * Allow us to push out pending items to line 2
     */
    final void flushPending()
    {
        /** check the pending array list */
        if (!pending.isEmpty())
        {
            /** Capture these for bulk removal at the end */
            ArrayList remove = new ArrayList();
            
            /** Place the component in line 2 - check the width first */
            int used = totalWidth(secondRow);
                
            // The loop stops at the first pending panel that does not fit, so a later, smaller
            // panel never jumps ahead of it.
            for (Object obj : pending)
            {
                JPanel panel = (JPanel) obj;
                    
                /** Add this to line2 one by one */
                int adjust = panel.getPreferredSize().width;
                        
                /** check if this does not fit in line 2 */
                if (fitsWidth(used, adjust))
                {
                    /** nothing to be done here - we are done */
                    break;
                } /* END if (fitsWidth(used, adjust)) */
                else
                {
                    /** Place it in the second row */
                    used += adjust + SPACING;
                    placeComponent(secondRow, panel);
                    // Placed panels are removed after the loop. Removing them from pending while
                    // iterating it would throw ConcurrentModificationException.
                    remove.add(panel);
                } /* END else .......... */
            } /* END for (Object obj : pending) */
            
            /** remove the fixed items from the pending list now */
            for (Object obj : remove)
            {
                pending.remove((JPanel) obj);
            } /* END for (Object obj : remove) */
        } /* END if (!pending.isEmpty()) */
    } /* END flushPending */
    
    
    /**
     * A private method to make sure our labels are shortened correctly
     */
    private boolean shortenLabel(SearchTermPanel term, int used)
    {
        // spare is the room left in the panel width. For example, width 800 with 700 used leaves
        // 100, which is above MAX_LABEL_WIDTH of 60, so shortening is tried.
        int total = availableWidth();
        int spare = (total - used);
        
        /** Only shorten when there is enough spare room */
        if (term != null && MAX_LABEL_WIDTH < spare) 
        {
            String  phrase = term.text;
            FontMetrics metrics = this.getFontMetrics(term.displayLabel.getFont());
            int totalAt = 0;
            int extra = term.getRemoveButtonWidth();
            
            // The loop runs only while the title plus the remove button width is wider than 60 pixels. A
            // title already within that returns false unchanged, and titles of 10 characters or
            // fewer are never cut.
            while ((totalAt = metrics.stringWidth(phrase) + extra) > MAX_LABEL_WIDTH)
            {
                /** Can we go down anymore */
                if (phrase.length() <= 10)
                {
                    /** Sorry this cannot be done ----- */
                    break;
                } /* END if (phrase.length() <= 10) */
                else if (totalAt < spare)
                {
                    /** we got lucky here */
                    String fixed = (term.text.equals(phrase)) ? phrase : phrase.substring(0, phrase.length() - 3).trim() + "...";
                    // On the first pass the phrase is still the raw title and is used as is. Later
                    // passes cut three more characters and add "...". For example, a 20-character
                    // title trimmed twice to 16 becomes its first 13 characters plus "...".
                    term.setDisplayText(fixed);
                    return true;
                } /* END else if (totalAt < spare) */
                else
                {
                    /** Strip candidate characters */
                    phrase = phrase.substring(0, phrase.length() - 2);
                } /* END else............. */
            } /* END while ((totalAt = ...) > MAX_LABEL_WIDTH) */  
        } /* END if (term != null && MAX_LABEL_WIDTH < spare) */
        
        /** It cannot fit */
        return false;
    } /* END shortenLabel */
    
    
    /**
     * A find function - used to get the corresponding term panel
     * for the search term panel
     */
    final SearchTermPanel findItemFor(JPanel target)
    {
        // Without a lines panel the result is null. The first SearchTermPanel whose getPanel()
        // equals the target is returned.
        if (target == null || owner.linesPanel == null)
        {
            return null;
        } /* END if (target == null || owner.linesPanel == null) */
        
        /** Check the list */
        Component[] items = owner.linesPanel.getComponents();
        
        /** Now simply loop through and find the item */
        for (Component item : items)
        {
            /** check the type */
            if (item instanceof SearchTermPanel)
            {
                /** Does the panels match */
                if (target.equals(((SearchTermPanel) item).getPanel()))
                {
                    return (SearchTermPanel) item;
                } /* END if (target.equals(((SearchTermPanel) item).getPanel())) */
            } /* END if (item instanceof SearchTermPanel) */
        } /* END for (Component item : items) */
        
        /** Cant find it */
        return null;
    } /* END find */
    
        
    /**
     * A private helper to get the total sum of the all the components
     * width within the flowlayout too
     */
    private static int totalWidth(JPanel panel)
    {
        // Every component counts its preferred width plus SPACING, hidden ones and the title label
        // included. For example, panels 100 and 200 wide give 310.
        int count = 0;
        
        /** get the count */
        if (panel != null)
        {
            Component[] panels = panel.getComponents();
        
            for (Component item : panels)
            {
                if (item != null)
                {
                    /** get the count */
                    count += (item.getPreferredSize().width + SPACING);
                } /* END if (item != null) */
            } /* END for (Component item : panels) */
        } /* END if (panel != null) */
        
        return count;
    } /* END totalWidth */
    
    
    /**
     * Returns true when the current width plus the requested width
     * reaches the available width, i.e. it does not fit.
     */
    private boolean fitsWidth(int cWidth, int adjust)
    {
        /** Are we >= the available width */
        if ((cWidth + adjust) >= availableWidth())
        {
            /** No this doesn't fit */
            return true;
        } /* END if ((cWidth + adjust) >= availableWidth()) */
        
        return false;
    } /* END fitsWidth */
    
    
    /**
     * A private method to get the available width on the screen
     */
    private int availableWidth()
    {
        // getWidth is 0 until the panel has been laid out, and then DEFAULT_WIDTH of 800 stands
        // in.
        int total = getWidth();
        
        /** Check the total */
        if (total <= 0)
        {
            /** Use some default width */
            total = DEFAULT_WIDTH;
        } /* END if (total <= 0) */
        
        return total;
    } /* END availableWidth */
    
    
    /**
     * A private helper to get the component at or before the index
     * on a line that is not the extra panel.
     */
    private Component getVisibleComponent(JPanel panel, int index)
    {
        // This walks backward from index, skipping the extra panel. An index out of range returns
        // null at once. At index 0, an extra panel in first place also gives null.
        while (panel != null && index >= 0 && panel.getComponentCount() > index)
        {
            /** Check the component */
            Component component = panel.getComponent(index);
            
            /** not the extra panel */
            if (!extraPanel.equals(component))
            {
                // extraPanel must be set, because equals is called on it.
                return component;
            } /* END if (!extraPanel.equals(component)) */
            
            index--;
        } /* END while (panel != null && index >= 0 && panel.getComponentCount() > index) */
        
        return null;
    } /* END getVisibleComponent */
    
    
    /**
     * A simple private helper method to recompute all panels
     * to make sure they are okay for phasing out items 
     * that may create another row.
     */
    private void reflow()
    {
        /** Create an array list to hold these */
        ArrayList moves = new ArrayList();
        
        /** Collect the panels on line 1 */
        for (Component component : firstRow.getComponents())
        {
            // Only JPanels are gathered, so components such as check boxes are not put back after
            // removeAll. The title label is re-added by removeAll itself.
            if (component instanceof JPanel)
            {
                moves.add((JPanel) component);
            } /* END if (component instanceof JPanel) */
        } /* END for (Component component : firstRow.getComponents()) */
        
        /** Collect the panels on line 2 */
        for (Component component : secondRow.getComponents())
        {
            if (component instanceof JPanel)
            {
                moves.add((JPanel) component);   
            } /* END if (component instanceof JPanel) */
        } /* END for (component component : secondRow.getComponents()) */
        
        /** Finally remove this extraPanel */
        if (extraPanel != null)
        {
            // The extra panel is a JPanel too, so it is taken out here. placeComponent adds it
            // back behind the panels.
            moves.remove(extraPanel);
        } /* END if (extraPanel != null) */
        
        /** okay now reflow - if were not empty */
        if (!moves.isEmpty())
        {
            /** Check the term of the last component */
            SearchTermPanel term = findItemFor((JPanel) moves.get(moves.size() - 1));
            
            if (term != null && term.edited)
            {
                /** we probably need to fix the term */
                term.updateLabels();
            } /* END if (term != null && term.edited)  */ 
            
            /** Clear both rows before placing the panels again */
            removeAll();
        
            /** Begin moving the components around - but first get a flag */
            boolean okay = true;
            ArrayList havePending = new ArrayList();
        
            /** Check the other items to move over */
            for (Object object : moves)
            {
                /** Check if we can append this to one of the line */
                okay = okay & tryAddPanel((JPanel) object, true);
        
                /** Save the missing element */
                if (okay == false)
                {
                    // Once a panel is refused, okay stays false. From then on this and every later
                    // panel is recorded, including panels that were placed.
                    havePending.add((JPanel) object);
                } /* END if (okay == false) */
            } /* END for (Object object : moves) */
        
            /** Reflowed - pick out anything in the flushpending function now */
            if (okay == true)
            {
                // Pending panels are only pulled in when every panel was placed.
                flushPending();
            } /* END if (okay == true) */
            else if (!havePending.isEmpty())
            {
                /** Okay, add this back to our pending list and the flush method should handle this properly */
                for (int index = havePending.size() - 1; index >= 0; index--)
                {
                    // Walking backward while inserting at index 0 puts these at the front of
                    // pending in their original order.
                    pending.add(0, havePending.get(index));
                } /* END for (int index = havePending.size() - 1; index >= 0; index--) */
            } /* END else if (!havePending.isEmpty()) */
        
            revalidate();
            repaint();  
        } /* END if (!moves.isEmpty()) */
    } /* END reflow */
    
            
    /**
     * Set whether the panel can be enabled or disabled as needed.
     * 
     */
    @Override
    public final void setEnabled(boolean enable)
    {
        // Field initializers run after the JPanel constructor, so the rows can be null if this is
        // called from it.
        if (firstRow != null)
        {
            firstRow.setEnabled(enable);
        } /* END if (firstRow != null) */
        
        if (secondRow != null)
        {
            secondRow.setEnabled(enable);
        } /* END if (secondRow != null) */
        
        super.setEnabled(enable);
    } /* END setEnabled */
    
    
    /**
     * Overriden public method to remove all components that have
     * been appended to the panel.
     */
    @Override
    public final void removeAll()
    {
        /** remove everything but keep the title label */
        if (firstRow != null)
        {
            // Only the contents of the two rows are cleared. The rows stay children of this panel,
            // and the title label is put back at the front of row one.
            firstRow.removeAll();
            firstRow.add(titleLabel);
        } /* END if (firstRow != null) */
        
        if (secondRow != null)
        {
            secondRow.removeAll();
        } /* END if (secondRow != null) */
    } /* END removeAll */
    


    /**
     * Overriden method to make sure all the sub components are revalidated
     * as required.
     */
    @Override
    public final void revalidate()
    {
        // The JPanel constructor runs before the field initializers, so an overridden method
        // called during it sees null rows. That is why the rows are checked for null.
        if (firstRow != null)
        {
            firstRow.revalidate();
        } /* END if (firstRow != null) */
        
        if (secondRow != null)
        {
            secondRow.revalidate();
        } /* END if (secondRow != null) */
        
        super.revalidate();
    } /* END revalidate */
    
    
    /**
     * Overriden method to make sure all the sub components are repainted
     * as required.
     */
    @Override
    public final void repaint()
    {
        if (firstRow != null)
        {
            firstRow.repaint();
        } /* END if (firstRow != null) */
        
        if (secondRow != null)
        {
            secondRow.repaint();
        } /* END if (secondRow != null) */
        
        super.repaint();
    } /* END repaint */
    
} /* END class WrappingPanel */
