package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button action that clears the owner dialog's fields.
 */
final class ResetViewListener implements ActionListener {

    private AddPartnerDialog owner;

    ResetViewListener(AddPartnerDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.resetView();
    }
}
