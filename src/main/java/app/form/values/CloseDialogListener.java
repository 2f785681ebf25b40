/*
 * Closes the owner dialog as a cancel: it clears the created partner before disposing, so no
 * partner is handed back.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {

    private AddPartnerDialog owner;

    CloseDialogListener(AddPartnerDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.createdPartner = null;
        owner.dispose();
    }
}
