/*
 * Copies the text of the panel's rowLinkItem to the system clipboard, leaving out its first five
 * characters.
 */
package app.view;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyLabelAction implements ActionListener {
    private DocumentPanel owner;
    
    CopyLabelAction(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        // The label must hold at least five characters; a shorter text makes substring throw, and
        // nothing is copied.
        StringSelection truth = new StringSelection(owner.rowLinkItem.getText().substring(5));
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(truth, null);
    }
}
