/*
 * Swing action that abandons the PropertyTable's current cell edit, discarding the typed text
 * instead of committing it.
 */
package jComponents.property;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ESC lenyomásakor megszakítja a szerkesztést.
 */
final class CancelEditAction extends AbstractAction {
    private PropertyTable table;
    
    CancelEditAction(PropertyTable table) {
        super();
        this.table = table;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Ha szerkesztünk, megszakítjuk.
        if(this.table.isEditing()) {
            // The isEditing guard matters because getCellEditor has no editor when no edit is
            // active.
            this.table.getCellEditor().cancelCellEditing();
        }
    }
}
