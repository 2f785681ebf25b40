package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Name field and button action that creates the partner from the typed name.
 */
final class CreateFromNameListener implements ActionListener {

    private AddPartnerDialog owner;

    CreateFromNameListener(AddPartnerDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.createPartnerFromName();
    }
}
