package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer action of a document panel: scrolls one step while a selection is dragged past its edge.
 */
final class AutoScrollAction implements ActionListener {
    private DocumentPanel owner;

    AutoScrollAction(DocumentPanel host) {
        this.owner = host;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.autoScrollStep();
    }
}
