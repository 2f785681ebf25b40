package app.bubble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompareListener
    implements ActionListener
{
    private BubblePopup owner;

    CompareListener(BubblePopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        // Compares the host's document with the owner's active span; the event itself is not read.
        owner.host.getView().toggleCompare(owner.activeSpan);
    }
}
