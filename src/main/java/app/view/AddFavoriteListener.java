package app.view;

import briteNor.AddFavoriteDialog;
import enter.AppStart;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu entry of the document panel: Opens the dialog that adds the shown document to the favourites.
 */
final class AddFavoriteListener implements ActionListener {
    private DocumentPanel owner;
    
    AddFavoriteListener(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.document != null) {
            new AddFavoriteDialog(owner.document.getContext().getDocumentKey()).setVisible(true);
            AppStart.getSession().getDesktop().refreshFavorites();
        }
    }
}
