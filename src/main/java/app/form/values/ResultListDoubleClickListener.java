/*
 * On a double click in the owner's result list, opens the client data dialog for the partner under
 * the pointer. It then closes the owner without a created partner.
 */
package app.form.values;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ResultListDoubleClickListener extends MouseAdapter {

    private AddPartnerDialog owner;

    ResultListDoubleClickListener(AddPartnerDialog owner) {
        this.owner = owner;
    }

    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2) {
            return;
        }
        int selectionIndex = owner.resultList.locationToIndex(e.getPoint());
        // locationToIndex returns -1 when the list is empty, so such clicks are ignored.
        if (selectionIndex < 0) {
            return;
        }
        Partner selected = (Partner) owner.resultList.getModel().
                getElementAt(selectionIndex);
        ClientDataDialog.openDialogFor(selected);
        owner.createdPartner = null;
        owner.dispose();
    }
}
