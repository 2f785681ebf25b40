package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener2 implements ActionListener {

    private MainWindow owner;

    ResetListener2(MainWindow controller) {
        this.owner = controller;
    }

    /**
     * Forwards every event to the owning controller's reset, ignoring the event itself.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.reset();
    }
}
