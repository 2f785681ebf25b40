/*
 * One step of a ScrollAnimator: when run on the event thread, it sets the vertical scroll bar of
 * the animator's owner to the stored value.
 */
package app.bubble;

final class ScrollStep
    implements Runnable
{
    private ScrollAnimator parent;
    private int value;
    
    ScrollStep(ScrollAnimator parent, int value)
    {
        super();
        this.parent = parent;
        this.value = value;
    }
    
    @Override
    public final void run()
    {
        parent.owner.scrollPane.getVerticalScrollBar().setValue(value);
    }
}
