package jComponents.property;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tab lenyomásakor a következő szerkeszthető cellába lép. */
final class NextCellAction extends AbstractAction {
    private PropertyTable table;
    
    NextCellAction(PropertyTable table)  {
        super();
        this.table = table;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Egy esetleg aktív szerkesztést lezárunk.
        this.table.stopEditing();

        // Keressük a következő szerkeszthető sort.
        int next = this.table.findEditableRow(this.table.getSelectedRow(), 1);
        if (next >= 0) {
            // stopEditing above commits the edit before the selection moves.
            this.table.editValue(next);
        }
    }
}
