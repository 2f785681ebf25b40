/*
 * Action bound to one fixed query: each time it fires, it asks the owner dialog to open a search
 * with the query given at construction.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchQueryActionListener implements ActionListener {

    private AddPartnerDialog owner;
    private String query;

    SearchQueryActionListener(AddPartnerDialog owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.openSearch(query);
    }
}
