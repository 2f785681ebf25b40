package app.bubble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SwitchVersionListener
    implements ActionListener
{
    private BubblePopup owner;

    SwitchVersionListener(BubblePopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        // The view scrolls to the entry first, then the version combo selects the active span.
        owner.host.getCanvas().scrollToRow(owner.currentEntry, 0);
        owner.host.getView().getVersionCombo().setSelectedItem(owner.activeSpan);
    }
}
