/*
 * An action listener that hides the owning BubblePopup whenever it fires, so any button it is
 * added to acts as a close control.
 */
package app.bubble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener
    implements ActionListener
{
    /**
     * BubblePopup.
     */
    private BubblePopup owner;
    
    CloseListener(BubblePopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        owner.hide();
    }
}
