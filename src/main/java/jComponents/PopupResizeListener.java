package jComponents;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Invoked when the search field is resized.
 */
final class PopupResizeListener extends ComponentAdapter
{
    /** The search text field. */
    private SuggestionTextField owner;
    
    /**
     * Constructs an instance of the class.
     * 
     * @param owner the associated class owner
     */
    PopupResizeListener(final SuggestionTextField owner)
    {
        super();
        this.owner = owner;
    }
    
    /**
     * Relayout and reshowing can reset scroll and selection, so both are saved first. This only
     * happens while the panel is showing.
     */
    @Override
    public final void componentResized(final ComponentEvent event)
    {
        // The container for the suggestion component is being shown.
        if (owner.popup.isShowing())
        {
            // Get the currently selected suggestion by the user.
            Component component = owner.popup.getSelected();
            // Get the vertical scrollbar current scroll position.
            int vertical = owner.popup.getScrollPane().getVerticalScrollBar().getValue();
            // Get the horizontal scrollbar current scroll position.
            int horizontal = owner.popup.getScrollPane().getHorizontalScrollBar().getValue();
            
            // Re-validate the layout of the suggestion panel.
            owner.popup.revalidate();
            
            // Resize the popup panel.
            owner.resizePopup();
            
            // Show the popup panel again.
            owner.showPopup();
            
            // Restore the scroll position of the search list.
            owner.popup.getScrollPane().getVerticalScrollBar().setValue(vertical);
            // Scroll values are set after the relayout and showPopup so they apply to the new
            // sizes; the selection is restored last.
            owner.popup.getScrollPane().getHorizontalScrollBar().setValue(horizontal);
            
            // Reselect the user choice.
            owner.popup.setSelected(component);
        }
    }
    
}
