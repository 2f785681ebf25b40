package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MinimizeListener implements ActionListener {

    private MainWindow owner;

    MinimizeListener(MainWindow controller) {
        this.owner = controller;
    }

    /**
     * Always sets the window state to ICONIFIED (minimized), whatever event arrives.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.setState(MainWindow.ICONIFIED);
    }
}
