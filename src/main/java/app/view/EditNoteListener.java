package app.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu entry of the document panel: Opens the note dialog for the row the popup menu was opened on.
 */
final class EditNoteListener implements ActionListener {
    private DocumentPanel owner;
    
    EditNoteListener(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.openNoteDialog(owner.docMouseY);
    }
}
