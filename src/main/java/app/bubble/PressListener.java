/*
 * Activates the owning BubblePopup on a mouse press while it is not yet shown; once it is shown,
 * presses do nothing here.
 */
package app.bubble;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PressListener
    extends MouseAdapter
{
    private BubblePopup owner;

    PressListener(BubblePopup owner)
    {
        this.owner = owner;
    }

    /**
     * Aktiválja a buborékot, ha még nem aktív.
     */
    @Override
    public final void mousePressed(final MouseEvent event)
    {
        if(owner.shown == false) owner.activate();
    }
}
