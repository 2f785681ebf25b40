/*
 * Calls MainWindow.exit(true, true) on each action event. The exit method is static, so the owner
 * is not used.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadAction implements ActionListener {

    private MainWindow owner;

    ReloadAction(MainWindow controller) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainWindow.exit(true, true);
    }
}
