package jComponents;

import app.util.AppUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SearchMouseListener extends MouseAdapter
{
    /** The search text field. */
    private SuggestionTextField owner;
    
    /**
     * Constructs an instance of the class.
     * 
     * @param owner the associated class owner
     */
    SearchMouseListener(final SuggestionTextField owner)
    {
        super();
        this.owner = owner;
    }
    
    /**
     * Reopens only when the panel is hidden, earlier search text exists and the popup is not
     * already visible.
     */
    @Override
    public final void mouseClicked(final MouseEvent event)
    {
        // Check if the popup is visible.
        if (!owner.popup.isVisible())
        {
            // Check whether available search text exists.
            if (AppUtils.isNotEmpty(owner.lastSearchText) && !owner.isTextChanged())
            {
                // Invoke the popup panel display method.
                owner.resizePopup();
                // The size is set before showing.
                owner.showPopup();
            }
        }
    }
    
}
