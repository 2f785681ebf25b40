package jComponents.property;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Enter lenyomásakor megerősíti a szerkesztést és a következő szerkeszthető cellába lép.
 */
final class ConfirmAndNextAction extends AbstractAction {
    private PropertyTable table;

    ConfirmAndNextAction(PropertyTable table) {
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
            this.table.editValue(next);
        }
    }
}
