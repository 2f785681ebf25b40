package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu entry of the document panel: Clears the selection of the panel and repaints it.
 */
final class ClearSelectionListener implements ActionListener {
    private DocumentPanel owner;
    
    ClearSelectionListener(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.setSelecting(true);
    }
}
