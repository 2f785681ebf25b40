package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Search field and button action that runs the owner dialog's search.
 */
final class SearchListener implements ActionListener {

    private AddPartnerDialog owner;

    SearchListener(AddPartnerDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.runSearch();
    }
}
