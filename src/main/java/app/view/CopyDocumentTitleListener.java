package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu entry of the document panel: Copies the title of the document to the clipboard.
 */
final class CopyDocumentTitleListener implements ActionListener {
    private DocumentPanel owner;
    
    CopyDocumentTitleListener(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.pageView != null) {
            owner.pageView.copyDocumentText();
        }
    }
}
