package jComponents;

import app.util.AppUtils;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

/**
 * A focus handler that reopens the suggestion popup of the associated search field.
 */
final class SearchFocusListener extends FocusAdapter
{
    /** The search field component. */
    final SuggestionTextField owner;
    
    /**
     * Constructs an instance of the class.
     * 
     * @param owner the associated class owner
     */
    SearchFocusListener(final SuggestionTextField owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void focusGained(final FocusEvent event)
    {
        // Focus events before ready is set are ignored.
        if (!owner.ready)
        {
            return;
        }
        
        // Reopen the popup when search text exists.
        if (AppUtils.isNotEmpty(owner.lastSearchText) && !owner.isTextChanged())
        {
            // Deferred so the focus change completes first; the task checks focus again before
            // showing.
            SwingUtilities.invokeLater(new FocusRestoreTask(this));
        }
    }
}
