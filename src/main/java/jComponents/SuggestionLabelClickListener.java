package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Invoked when a suggestion in the suggestion list is clicked on.
 */
final class SuggestionLabelClickListener extends MouseAdapter
{
    /** Whether the label is passed to the label selector. */
    private boolean selected;
    
    /** The target label. */
    private JLabel label;
    
    /** The search text field. */
    private SuggestionTextField owner;
    
    /**
     * Constructs an instance of the activity.
     * 
     * @param owner the associated class owner
     */
    SuggestionLabelClickListener(final SuggestionTextField owner, final boolean selected, final JLabel label)
    {
        super();
        this.owner = owner;
        this.selected = selected;
        this.label = label;
    }
    
    @Override
    public final void mouseClicked(final MouseEvent event)
    {
        // Fixed at construction: either the label selector receives the label, or its text goes
        // into the field.
        if (selected)
        {
            owner.popup.setSelected(label);
        }
        else
        {
            owner.showLabelText(label);
        }
    }
}
