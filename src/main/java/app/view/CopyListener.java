package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu entry of the document panel: Copies the selected text of the document to the clipboard.
 */
final class CopyListener implements ActionListener {
    private DocumentPanel owner;
    
    CopyListener(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.pageView != null) {
            owner.pageView.copyText(false);
        }
    }
}
