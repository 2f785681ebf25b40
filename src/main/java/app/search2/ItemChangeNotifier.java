package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * A simple extension of the EditableComboBox class that reports each
 * applied value to its first action listener.
 */
final class ItemChangeNotifier extends jComponents.EditableComboBox
{
    /** A reference to the parent Search Frame */
    private SearchFrame owner;

    /**
     * Simple public constructor
     */
    public ItemChangeNotifier(SearchFrame o, boolean ec)
    {
        super(true);
    } /* END constuctor */
   
       
    /**
     * Each time a value is applied, notify the first action listener
     * that the item has changed.
     */
    @Override
    protected final void applyValue(Object vu)
    {
        // An empty listener array means no event is fired for this value.
        ActionListener[] List;
        
        /* check if we need to fire the event */
        if ((List = getActionListeners()) != null)
        {
            if (List.length > 0)
            {
                // Only the first registered listener is told. 1001 is
                // ActionEvent.ACTION_PERFORMED, and "itemChanged" is the command string.
                List[0].actionPerformed(new ActionEvent(this, 1001, "itemChanged"));
            } /* END if (List.length > 0) */
        } /* END if (getActionListeners() != null) */
        
    } /* END applyValue */
    
} /* END class ItemChangeNotifier */
