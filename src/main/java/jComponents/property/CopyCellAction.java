/*
 * Swing action that puts the selected property row's value on the system clipboard. It does
 * nothing when no row is selected or the row is a full-width band.
 */
package jComponents.property;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Ctrl+C lenyomásakor elmenti a szöveget a vágólapra.
 */
final class CopyCellAction extends AbstractAction {
    private PropertyTable table;
    
    CopyCellAction(PropertyTable table) {
        super();
        this.table = table;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        int row = this.table.getSelectedRow();

        // Érvénytelen index esetén nincs teendő.
        if (row < 0 || row >= this.table.model.getRowCount()) return;

        // Teljes szélességű sornál nincs másolandó érték.
        Row rec = this.table.model.getRow(row);
        if (rec.isFullWidth()) return;

        // getValue turns a null value into an empty string, so StringSelection always receives a
        // string.
        String text = ((PropertyRow)rec).getValue();

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // No clipboard owner is passed, so nothing is told when later content replaces this text.
        clipboard.setContents(new StringSelection(text), null);
    }
}
