/*
 * Forwards the action's event to the owning MainWindow by calling close(false).
 */
package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction {

    private MainWindow owner;

    CloseAction(MainWindow controller) {
        this.owner = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.close(false);
    }
}
