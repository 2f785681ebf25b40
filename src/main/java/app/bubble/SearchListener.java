package app.bubble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchListener
    implements ActionListener
{
    private BubblePopup owner;

    SearchListener(BubblePopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        // Lookup runs first, so the combo selection is set to the active span after the lookup.
        owner.host.getContext().lookup(owner.currentEntry);
        owner.host.getContext().getCombo().setSelectedItem(owner.activeSpan);
    }
}
