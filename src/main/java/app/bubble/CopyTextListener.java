package app.bubble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes true to copyToClipboard; CopyAction and menu item 3 pass false for the same call.
 */
final class CopyTextListener
    implements ActionListener
{
    private BubblePopup owner;

    CopyTextListener(BubblePopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        owner.copyToClipboard(true);
    }
}
