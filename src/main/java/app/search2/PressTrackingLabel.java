package app.search2;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/** 
 * A very simple extension of the normal JLabel class that tracks
 * whether the mouse is over the component.
 */
final class PressTrackingLabel extends JLabel
{
    /** A reference to the parent Search Frame */
    private SearchFrame owner;
    
    /** A boolean to hold the state */
    private boolean pressed = false;
     
    /**
     * Simple constructor.
     */
    private PressTrackingLabel(SearchFrame o, String label, int align)
    {
        // The constructor is private, so only this class can create a label.
        super(label, align);
    } /* END constructor */
    

    /**
     * Returns true while the mouse is over the label.
     */
    public final boolean isPressed()
    {
        return pressed;
    } /* END isPressed */
    
    
    /**
     * An overriden method of the parent class for tracking
     * mouse events
     */
    @Override
    protected final void processMouseEvent(MouseEvent mv)
    {
        /** Check the event type */
        int id = mv.getID();
        
        // The flag follows enter and exit only, so it is true while the mouse is over the label.
        // Press, release and click events leave it unchanged.
        if (id == MouseEvent.MOUSE_ENTERED)
        {
            pressed = true;
        } /* END if (id == ENTERED) */
        else if (id == MouseEvent.MOUSE_EXITED)
        {
            pressed = false;
        } /* END if (id == EXITED) */
        
        // Every event still reaches the parent, so normal label mouse handling is kept.
        super.processMouseEvent(mv);
    } /* END processMouseEvent */
   
} /* END class PressTrackingLabel */
