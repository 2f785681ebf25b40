/*
 * Hides the owning BubblePopup on any mouse click on the component it listens to, whatever the
 * button or position.
 */
package app.bubble;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickCloseListener
    extends MouseAdapter
{
    private BubblePopup owner;
    
    ClickCloseListener(BubblePopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void mouseClicked(final MouseEvent event)
    {
        owner.hide();
    }
}
