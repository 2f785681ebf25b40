package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu entry of the document panel: Shows or hides the info page of the document.
 */
final class InfoPageListener implements ActionListener {
    private DocumentPanel owner;
    
    InfoPageListener(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.toggleInfoPane();
    }
}
