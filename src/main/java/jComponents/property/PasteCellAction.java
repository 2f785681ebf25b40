package jComponents.property;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Fills the value cell of the selected row from the system clipboard. The
 * clipboard text is trimmed of surrounding whitespace before assignment to
 * the row.
 */
final class PasteCellAction extends AbstractAction {
    private PropertyTable table;

    PasteCellAction(PropertyTable table) {
        this.table = table;
    }

    public final void actionPerformed(ActionEvent e) {
        // Does nothing when no row is selected, the row is full-width or
        // hidden, or the clipboard holds no text.
        int row;
        // The selection index goes straight to the model, so the upper bound check keeps a
        // selection beyond the last model row from reaching getRow.
        if ((row = table.getSelectedRow()) >= 0 && row < table.model.getRowCount()) {
            Row r;
            if ((r = table.model.getRow(row)).isFullWidth())
                return; // skip full-width rows
            PropertyRow pr;
            // Any row that is not full-width is cast to PropertyRow; another Row type would throw
            // here.
            if ((pr = (PropertyRow) r).isHidden())
                return;
            try {
                Clipboard clipboard;
                String content;
                if ((content = (String) (clipboard = Toolkit.getDefaultToolkit().getSystemClipboard()).getData(DataFlavor
                        .stringFlavor)) != null) {
                    // Surrounding whitespace and line breaks are dropped, e.g. "  42\n" is stored
                    // as "42".
                    pr.setValue(content.trim());
                    // Model column 1 is the value column; this repaints it with the new text.
                    table.model.fireTableCellUpdated(row, 1);
                }
            } catch (Exception ignored) {
                // clipboard unavailable or not holding text
            }
        }
    }
}
