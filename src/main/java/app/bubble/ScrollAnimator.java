/*
 * A background thread that plays a sequence of vertical scroll values on the owner's scroll pane,
 * queueing one ScrollStep per value about every 50 ms.
 */
package app.bubble;

import javax.swing.SwingUtilities;

final class ScrollAnimator extends Thread
{
    /**
     * BubblePopup.
     */
    final BubblePopup owner;
    
    /**
     * Görgetési érték tömb.
     */
    private int[] values;
    
    /**
     * Konstruktor.
     * 
     * @param owner
     * @param values
     */
    ScrollAnimator(BubblePopup owner, final int[] values)
    {
        super();
        
        this.owner = owner;
        this.values = values;
    }
    
    @Override
    public final void run()
    {
        for(int i = 0; i < values.length; i++)
        {
            final int value = values[i];
            
            // Changes to the bar are queued with invokeLater because Swing components must be
            // touched on the event thread; this thread only sets the pace.
            SwingUtilities.invokeLater(new ScrollStep(this, value));
            
            try
            {
                ScrollAnimator.sleep(50);
            }
            catch(final InterruptedException e)
            {
                // An interrupt only prints the stack trace, and the loop goes on with the next
                // value.
                e.printStackTrace();
            }
        }
    }
}
