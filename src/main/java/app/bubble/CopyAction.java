/*
 * A Swing action that copies the owner's content to the clipboard by passing false, the same call
 * that menu choice 3 makes.
 */
package app.bubble;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CopyAction
    extends AbstractAction
{
    private BubblePopup owner;

    CopyAction(BubblePopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        owner.copyToClipboard(false);
    }
}
