package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu entry of the document panel: Copies the selected text together with its footnotes to the clipboard.
 */
final class CopyWithNoteListener implements ActionListener {
    private DocumentPanel owner;
    
    CopyWithNoteListener(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.pageView != null) {
            owner.pageView.copyText(true);
        }
    }
}
