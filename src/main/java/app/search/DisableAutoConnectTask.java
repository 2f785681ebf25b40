/*
 * Switches the session desktop's monitoring alert off, doing nothing while the session has no
 * desktop.
 */
package app.search;

import enter.AppStart;

final class DisableAutoConnectTask implements Runnable {
    private ConnectionMonitor monitor;

    DisableAutoConnectTask(ConnectionMonitor monitor) {
        super();
    }

    @Override
    public final void run() {
        if (AppStart.getSession().getDesktop() != null) {
            AppStart.getSession().getDesktop().setMonitoringAlert(false);
        }
    }
}
