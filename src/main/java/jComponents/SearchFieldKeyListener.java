package jComponents;

import app.util.AppConfig;
import app.util.AppUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The field type input component listener. 
 */
final class SearchFieldKeyListener extends KeyAdapter
{
    /** The key event owner object. */
    private SuggestionTextField owner;    
    
    /**
     * Constructs an instance of the class. 
     * 
     * @param owner the search text field component
     */
    SearchFieldKeyListener(final SuggestionTextField owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void keyPressed(final KeyEvent event)
    {
        final int keyCode = event.getKeyCode();
        
        // Esc clears the text only while the suggestion panel is hidden.
        if (!owner.popup.isVisible() && (keyCode == KeyEvent.VK_ESCAPE))
        {
            // Clear the input field as part of the Esc action.
            owner.setText("");
        }
        
        // Test whether the backspace key was pressed.
        if (keyCode == KeyEvent.VK_BACK_SPACE)
        {
            // Backspace is handled as if the popup closed; the event argument is null.
            owner.stopSearch();
        }
        
        // Runs before the panel handling below. Any key that is not a navigation key hides the
        // panel, so navigate only receives navigation keys.
        if (!SuggestionTextField.isNavigationKey(event))
        {
            // hide the suggestion popup, unless the user is still cycling through it using the arrow keys
            owner.popup.setVisible(false);
            owner.initSpinner();
            owner.requestFocusInWindow();
        }
        
        // the popup panel is visible and either the up or down arrow keys are pressed
        if (owner.popup.isVisible() && ((keyCode == KeyEvent.VK_UP) || (keyCode == KeyEvent.VK_DOWN)))
        {
            AppUtils.resetTooltipManager();
        }
        
        // handle the key action in the suggestion panel
        if (owner.popup.isVisible())
        {
            owner.popup.navigate(keyCode);
        }
    }
    
    @Override
    public final void keyReleased(final KeyEvent event)
    {
        final int keyCode = event.getKeyCode();
        
        if (owner.resultSource != null)
        {
            // Test whether the last seen text differs from the current text.
            final String text = owner.getText();
            // Notifies only on real text changes, not on arrows or modifiers. A null snapshot
            // counts the first release as a change.
            if ((owner.snapshotText == null) || !owner.snapshotText.equals(text))
            {
                // Notify the result source about the text change.
                owner.resultSource.refresh();
                // Update the snapshot field with the latest search term.
                owner.snapshotText = text;
            }
        }
        
        // Ctrl-X (Cmd-X on Mac) left the field empty.
        if (keyCode == KeyEvent.VK_X)
        {
            // Cut uses Meta on macOS and Control elsewhere.
            final boolean mac = AppConfig.isMac;
            final boolean ctrl = mac ? event.isMetaDown() : event.isControlDown();
            if (ctrl && AppUtils.isNullOrEmpty(owner.getText()))
            {
                owner.stopSearch();
            }
        }
        
        // the right arrow or Enter accepts auto completion
        // but only once the popup is made visible
        if (((!event.isShiftDown() && ((keyCode == KeyEvent.VK_RIGHT) || (keyCode == KeyEvent.VK_KP_RIGHT)))
                || (keyCode == KeyEvent.VK_ENTER))
                && owner.popup.isVisible()
                && (owner.popup.getSelected() != null))
        {
            // Set the actual search field content to the selected items value.
            event.consume();
            // The event is consumed, and the return skips the refetch below.
            owner.showLabelText(owner.popup.getSelected());
            return;
        }

        // some form of key was released in the input region - we should update the popup
        final boolean dirty = owner.isTextChanged();
        if (dirty)
        {
            // An open popup is closed before new suggestions are fetched.
            owner.hidePopup();
        }

        // && binds tighter than ||. The test is (dirty, or hidden panel with Up/Down, popup
        // allowed and text not excluded) and no pending search.
        if ((dirty ||
                !owner.popup.isVisible()
                && owner.isSearchEnabled()
                && ((keyCode == KeyEvent.VK_UP) || (keyCode == KeyEvent.VK_DOWN))
                && !owner.getText().equals(owner.excludedText))
                && !owner.isSearching())
        {
            // fetch new suggestions according to the text in the input field
            owner.search();
        }
    }
    
}
