package app.search2;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

/**
 * A very simple extension of the normal JCheckBox class that tracks
 * whether the mouse is over the component.
 */
class TrackingCheckBox extends JCheckBox
{
    /** A boolean to hold the state */
    private boolean pressed = false;
     
    /**
     * Simple public constructor.
     */
    public TrackingCheckBox(String label)
    {
        super(label);
    } /* END constructor */
    

    /**
     * Returns true while the mouse is over the check box.
     */
    public boolean isPressed()
    {
        return pressed;
    } /* END isPressed */
    
    
    /**
     * An overriden method of the parent class for tracking
     * mouse events
     */
    @Override
    protected void processMouseEvent(MouseEvent mv)
    {
        /** Check the event type */
        int id = mv.getID();
        
        // The flag follows enter and exit only, so it is true while the mouse is over the box.
        // Press, release and click events leave it unchanged.
        if (id == MouseEvent.MOUSE_ENTERED)
        {
            pressed = true;
        } /* END if (id == ENTERED) */
        else if (id == MouseEvent.MOUSE_EXITED)
        {
            pressed = false;
        } /* END if (id == EXITED) */
        
        // Every event still reaches the parent, so normal clicking and rollover keep working.
        super.processMouseEvent(mv);
    } /* END processMouseEvent */
   
} /* END class TrackingCheckBox*/
