package jComponents.property;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Starts editing the value column when the label cell of a visible property
 * row is pressed, and moves focus into the editor component.
 */
final class CellEditActivator extends MouseAdapter {
    private PropertyTable table;

    CellEditActivator(PropertyTable table) {
        super();
        this.table = table;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        int row;
        if ((row = table.rowAtPoint(e.getPoint())) < 0)
            return;
        int visibleCol;
        if ((visibleCol = table.columnAtPoint(e.getPoint())) < 0)
            return;
        int activate;
        // Converted to the model index so that only the label column opens the editor, even after
        // columns are reordered.
        if ((activate = table.convertColumnIndexToModel(visibleCol)) != 0)
            return; // only the label column activates the value editor
        Row r;
        if ((r = table.model.getRow(row)).isFullWidth())
            return; // skip full-width rows
        PropertyRow pr;
        if ((pr = (PropertyRow) r).isHidden())
            return;
        table.editValue(row);
        final Component editor;
        // The editor can be null when editCellAt declined to start editing.
        if ((editor = table.getEditorComponent()) != null) {
            // give keyboard focus to the opened editor
            editor.requestFocusInWindow();
        }
    }
}
