/*
 * Forwards each action event to the owning MainWindow's reset method, whatever the event's source
 * or command.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowResetListener implements ActionListener {

    private MainWindow owner;

    MainWindowResetListener(MainWindow controller) {
        this.owner = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.reset();
    }
}
