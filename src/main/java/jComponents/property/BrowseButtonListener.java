package jComponents.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops cell editing when the browse button is activated and passes the
 * row's key, validity and value to the row's commit listener.
 */
final class BrowseButtonListener implements ActionListener {
    private Row row;
    private PropertyCellEditor editor;

    BrowseButtonListener(PropertyCellEditor editor, Row row) {
        this.editor = editor;
        this.row = row;
    }

    public final void actionPerformed(ActionEvent e) {
        // Ends editing without going through stopCellEditing, so nothing is written to the row
        // before the listener runs.
        editor.fireEditingStopped();

        // Notify the row's commit listener, if any
        final CommitListener listener;
        if ((listener = PropertyCellEditor.handlerFor(row))
                != null) {
            final String key;
            key = row.getKey();
            // Full-width rows report an empty value that always counts as valid.
            String value = "";
            boolean isValid = true;
            if (!row.isFullWidth()) {
                PropertyRow pr;
                value = (pr = (PropertyRow) row).getValue();
                isValid = pr.isValid();
            }
            listener.valueCommitted(key, isValid, value);
        }
    }
}
