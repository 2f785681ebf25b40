package app.bubble;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Calls copyToClipboard(false) and nothing else, the same call as menu item 3.
 */
final class HideAction
    extends AbstractAction
{
    private BubblePopup owner;

    HideAction(BubblePopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        owner.copyToClipboard(false);
    }
}
