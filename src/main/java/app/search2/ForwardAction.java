/*
 * Forwards the action's event to the owning MainWindow's goForward, which steps forward in its
 * navigation.
 */
package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ForwardAction extends AbstractAction {

    private MainWindow owner;

    ForwardAction(MainWindow controller) {
        this.owner = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.goForward();
    }
}
