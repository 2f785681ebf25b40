/*
 * Forwards each action event to the owning MainWindow's showHistory method, whatever the event's
 * source or command.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowHistoryListener implements ActionListener {

    private MainWindow owner;

    ShowHistoryListener(MainWindow controller) {
        this.owner = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.showHistory();
    }
}
