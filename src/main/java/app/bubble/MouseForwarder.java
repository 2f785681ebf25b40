/*
 * Passes mouse moves and clicks to the owning BubblePopup and handles pressing and dragging it.
 */
package app.bubble;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseForwarder
    extends MouseAdapter
{
    private BubblePopup owner;

    MouseForwarder(BubblePopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void mouseMoved(final MouseEvent event)
    {
        owner.handleMouseMove(event);
    }

    @Override
    public final void mouseClicked(final MouseEvent event)
    {
        owner.handleClick(event);
    }

    @Override
    public final void mousePressed(final MouseEvent event)
    {
        // A press activates a popup that is not yet shown, then stores the press's screen point in
        // the owner's dragOffset before any drag events arrive.
        if(owner.shown == false) owner.activate();

        owner.dragOffset = event.getLocationOnScreen();
    }

    @Override
    public final void mouseDragged(final MouseEvent event)
    {
        owner.dragTo(event);
    }
}
