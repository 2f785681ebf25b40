package jComponents;

import java.util.List;
import java.util.Map;

/**
 * Deferred thread to refresh the content in the suggestion popup panel.
 *  
 * @see #run()
 */
final class UpdateSuggestionsTask implements Runnable
{
    /** The updated suggestion list. */
    private List items;
    
    /** The map holding all suggestion values. */
    private Map valueMap;
    
    /** The search text field component. */
    private SuggestionTextField owner;
    
    /**
     * Constructs an instance of the activity.
     * @param owner the associated search text field component
     * @param items the items that will be added to the suggestion panel
     * @param valueMap the map holding all suggestion values
     */
    UpdateSuggestionsTask(final SuggestionTextField owner, final List items, final Map valueMap)
    {
        this.owner = owner;
        this.items = items;
        this.valueMap = valueMap;
    }
    
    @Override
    public final void run()
    {
        // Check whether the popup is currently visible.
        if (!owner.popup.isShowing())
        {
            // Only an open popup is updated. Unlike PopulateTask, this task does not clear, lock,
            // show or grab focus.
            return;
        }
        
        // Nothing is cleared before the entries are applied here.
        owner.buildSuggestionLabels(items, valueMap);
        
        // Update the popup panel layout accordingly.
        owner.resizePopup();
    }
}
