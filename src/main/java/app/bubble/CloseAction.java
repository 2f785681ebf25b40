/*
 * A Swing action that hides the owning BubblePopup whenever it is performed; it does not read the
 * event.
 */
package app.bubble;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction
    extends AbstractAction
{
    private BubblePopup owner;

    CloseAction(BubblePopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        owner.hide();
    }
}
