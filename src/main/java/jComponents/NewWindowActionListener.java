/*
 * Menu action that asks the owning result list to open its selected item in a new window; the
 * event itself is not read.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.util.OpenMode;

final class NewWindowActionListener
implements ActionListener {
    private PagedResultList owner;

    NewWindowActionListener(PagedResultList resultList) {
        this.owner = resultList;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.owner.performAction(OpenMode.NEW_WINDOW);
    }
}
