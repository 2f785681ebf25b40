/*
 * Forwards each action event to the owning MainWindow's showStartPage method, whatever the event's
 * source or command.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowStartPageListener implements ActionListener {

    private MainWindow owner;

    ShowStartPageListener(MainWindow controller) {
        this.owner = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.showStartPage();
    }
}
