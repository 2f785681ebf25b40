/*
 * Confirms the dialog: it copies the owner's selected partner into the created partner, then
 * disposes the dialog.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateSelectedListener implements ActionListener {

    private AddPartnerDialog owner;

    CreateSelectedListener(AddPartnerDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.createdPartner = owner.selectedPartner;
        owner.dispose();
    }
}
