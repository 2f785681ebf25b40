/*
 * Action that switches the owner dialog to its name card through showNameCard, whatever the event.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowPersonListener implements ActionListener {

    private AddPartnerDialog owner;

    ShowPersonListener(AddPartnerDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.showNameCard();
    }
}
