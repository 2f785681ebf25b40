package app.search;

import enter.AppStart;

import app.license.AppState;
import app.text.Strings;
import app.util.AppConfig;
import app.util.AppUtils;
import jComponents.CustomOptionPane;
import jComponents.ProgressSupport;

/**
 * Polls every 300 ms for connect and relogin errors until killed. The constructor starts the
 * thread itself, and state is already set by its initializer.
 */
public final class ConnectionMonitor extends Thread {
    private ProxySettingsDialog state = ProxySettingsDialog.INIT_STATE;

    /**
     * On interrupt the wait is abandoned and only logged, and the task may keep running.
     */
    private static void runAndWait(ArgsChecker task) {
        task.start();
        try {
            task.join();
        } catch (InterruptedException e) {
            AppUtils.logException(e);
        }

        return;
    }

    public ConnectionMonitor() {
        this.start();
    }

    @Override
    public final void run() {
        // A connect error takes precedence over a relogin error.
        while (this.isAlive() && this.state != ProxySettingsDialog.KILLED_STATE) {
            ArgsChecker task;
            if (ErrorLog.getConnectError() != 0) {
                // Only the first failure after INIT_STATE moves to CONNECT_FAIL_NONINTERACT_STATE.
                if (this.state == ProxySettingsDialog.INIT_STATE) {
                    this.state = ProxySettingsDialog.CONNECT_FAIL_NONINTERACT_STATE;
                }

                AppConfig.setAutoUpdateEnabled(false);
                task = new AdvancedSearchMenuItem(this);
                ProgressSupport.runOnEdtOrNow(new DisableAutoConnectTask(this));
                // Blocks until the task ends, so only one recovery task runs at a time.
                ConnectionMonitor.runAndWait(task);
            } else if (ErrorLog.getReloginError() > 0) {
                this.state = ProxySettingsDialog.RELOGIN_FAIL_STATE;
                task = new AbstractLoader(this);
                ConnectionMonitor.runAndWait(task);
            }

            synchronized (this) {
                try {
                    this.wait(300);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * notify cuts the 300 ms wait short, so the loop sees KILLED_STATE at once.
     */
    public final void kill() {
        synchronized (this) {
            this.state = ProxySettingsDialog.KILLED_STATE;
            this.notify();
        }
    }

    /**
     * Does nothing after kill. Option index 0 is the first entry in icons and leads to login.
     */
    public final void reconnect() {
        if (this.state != ProxySettingsDialog.KILLED_STATE) {
            this.state = ProxySettingsDialog.INIT_STATE;
            if (AppState.getServerSettings().isOnline()) {
                Object[] icons = new Object[2];
                icons[0] = "Kapcsolódom";
                icons[1] = "A kilépésig ne jelenjen meg többet ez az üzenet.";
                if (CustomOptionPane.showOptionDialog(null, "<html><body><p style=\'width: 500px;text-align:justify;\'>Az Ön számítógépének van internetkapcsolata. Az internetre rákapcsolódhat most, vagy kézzel bármikor.<br><br>Kíván kapcsolódni?<br></p></body></html>", Strings.DIALOG_TITLE, -1, 3, null, icons, icons[0]) == 0) {
                    AppStart.getSession().login();
                } else {
                    ServerClient.buildRandomTestUrls();
                }
            } else {
                AppStart.getSession().login();
            }
        }
    }

    /**
     * Unlike reconnect, this also overrides KILLED_STATE.
     */
    public final void resetState() {
        this.state = ProxySettingsDialog.INIT_STATE;
    }
}
