package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button action that stores the owner dialog's current view.
 */
final class SaveViewListener implements ActionListener {

    private AddPartnerDialog owner;

    SaveViewListener(AddPartnerDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.saveView();
    }
}
