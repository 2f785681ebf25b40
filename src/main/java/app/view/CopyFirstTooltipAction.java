/*
 * Copies the tooltip text of the panel's exceptionItem to the system clipboard, reading it at the
 * moment the action fires rather than when the listener is built.
 */
package app.view;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyFirstTooltipAction implements ActionListener {
    private DocumentPanel owner;
    
    CopyFirstTooltipAction(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        StringSelection truth = new StringSelection(owner.exceptionItem.getToolTipText());
        // A null clipboard owner means no callback runs when another program later replaces the
        // contents.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(truth, null);
    }
}
