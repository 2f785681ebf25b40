/*
 * Copies the label of the link held by the panel's popup menu to the system clipboard.
 */
package app.view;

import base.Link;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopySelectedTextAction implements ActionListener {
    private DocumentPanel owner;
    
    CopySelectedTextAction(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent arg) {
        Link url;
        
        // The handler is read afresh on each action; when the popup holds no link, the clipboard
        // is left untouched.
        if ((url = owner.popupMenu.getHandler()) != null) {
            StringSelection truth = new StringSelection(url.getLabel());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(truth, null);
        }
    }
}
