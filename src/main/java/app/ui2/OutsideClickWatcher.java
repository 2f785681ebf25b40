/*
 * Global AWT listener: any mouse event that the bubble popup does not accept as keeping it open
 * hides the popup and stops the owner's hoverTimer. The MouseEvent cast requires that it be
 * registered for mouse events only.
 */
package app.ui2;

import app.bubble.BubblePopup;
import enter.AppStart;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

final class OutsideClickWatcher implements AWTEventListener
{
    private HoverMenuListener owner;

    OutsideClickWatcher(HoverMenuListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void eventDispatched(AWTEvent event)
    {
        BubblePopup popup = AppStart.getSession().getDesktop().getBubblePopup();
        if (!popup.shouldStayOpen((MouseEvent) event))
        {
            popup.hide();
            owner.hoverTimer.stop();
        }

        // Unregisters itself once the popup is hidden or reports isShown, ending these per-event
        // checks.
        if (!popup.isVisible() || popup.isShown())
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }
}
