package jComponents;

/**
 * Shows the suggestion popup if the search field still has the focus.
 */
final class FocusRestoreTask implements Runnable
{
    /** The search field focus listener. */
    private SearchFocusListener owner;
    
    /**
     * Constructs an instance of the class.
     * 
     * @param owner the search field focus listener
     */
    FocusRestoreTask(final SearchFocusListener owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        // Focus may have moved since the task was queued; the popup is shown only if the field
        // still has it.
        if (owner.owner.hasFocus())
        {
            // Invoke the popup panel display method.
            owner.owner.resizePopup();
            owner.owner.showPopup();
        }
    }
}
