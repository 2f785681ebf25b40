/*
 * Copies the tooltip text of the panel's rowCodeItem to the system clipboard, reading it each time
 * the action fires.
 */
package app.view;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopySecondTooltipAction implements ActionListener {
    private DocumentPanel owner;
    
    CopySecondTooltipAction(DocumentPanel host) {
        this.owner = host;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        // The text is taken as it stands; the null clipboard owner skips any notice when the
        // contents are later replaced.
        StringSelection truth = new StringSelection(owner.rowCodeItem.getToolTipText());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(truth, null);
    }
}
