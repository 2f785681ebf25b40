/*
 * Forwards the action's event to the owning MainWindow's goBack, so the window keeps the
 * navigation state.
 */
package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class BackAction extends AbstractAction {

    private MainWindow owner;

    BackAction(MainWindow controller) {
        this.owner = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.goBack();
    }
}
