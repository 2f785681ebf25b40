package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction {

    private DesktopController owner;

    CloseAction(DesktopController controller) {
        this.owner = controller;
    }

    /**
     * Closes through the owning controller, always passing false as the flag.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.close(false);
    }
}
