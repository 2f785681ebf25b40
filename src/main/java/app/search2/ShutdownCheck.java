/*
 * Runs the update check and closes all windows when the check returns true or the updater is
 * disabled.
 */
package app.search2;

import enter.AppStart;
import enter.Updater;

final class ShutdownCheck implements Runnable {

    private MainWindow owner;

    ShutdownCheck(MainWindow controller) {
        this.owner = controller;
    }

    @Override
    public final void run() {
        boolean sdcheck = AppStart.checkForUpdates();
        // If the check returns false while the updater is enabled, nothing happens.
        if (sdcheck || !Updater.isEnabled()) {
            // Settings are saved before the windows are closed.
            MainWindow.saveSettings();
            owner.closeAllWindows();
        }
    }
}
