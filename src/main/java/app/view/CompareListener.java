package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu entry of the document panel: Switches comparison with another time state on or off.
 */
final class CompareListener implements ActionListener {
    private DocumentPanel owner;
    
    CompareListener(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.pageView != null) {
            owner.pageView.toggleCompare(null);
        }
    }
}
