package jComponents;

import app.util.AppUtils;

import java.awt.Color;
import java.util.List;
import java.util.Map;

/**
 * Populate suggestion list task.
 */
final class PopulateTask implements Runnable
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
    PopulateTask(final SuggestionTextField owner, final List items, final Map valueMap)
    {
        this.owner = owner;
        this.items = items;
        this.valueMap = valueMap;
    }
    
    @Override
    public final void run()
    {
        // Clearing and refilling happen as one step for other code locking on the same list.
        synchronized (owner.componentLabels)
        {
            // popup panel content is changed, reset the cursor
            owner.componentLabels.clear();
            owner.popup.removeAll();
            owner.lastIndex = 1;

            // Restore the default color scheme of the popup panel.
            owner.popup.setBackground(Color.WHITE);
            owner.popup.setForeground(Color.BLACK);

            // With a null or empty list, the panel stays empty, the popup is not shown and focus
            // is not grabbed.
            if ((items == null) || items.isEmpty())
            {
                owner.popup.revalidate();
                return;
            }
            else
            {
                // Reset the tooltip popup timer.
                AppUtils.resetTooltipManager();
            }

            owner.buildSuggestionLabels(items, valueMap);
        }
        // Update the popup panel layout accordingly.
        owner.resizePopup();
        // Sizing and showing happen outside the lock.
        if (!owner.popup.isShowing())
        {
            owner.showPopup();
        }

        // Focus returns to the field after the popup is shown.
        owner.grabFocus();
    }
}
