package jComponents.property;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shift + Tab lenyomásakor az előző szerkeszthető cellába lép. */
final class PreviousCellAction extends AbstractAction {
    private PropertyTable table;

    PreviousCellAction(PropertyTable table) {
        super();
        this.table = table;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Egy esetleg aktív szerkesztést lezárunk.
        this.table.stopEditing();

        // Keressük az előző szerkeszthető sort.
        int previous = this.table.findEditableRow(this.table.getSelectedRow(), -1);
        if (previous >= 0) {
            this.table.editValue(previous);
        }
    }
}
