/*
 * Runs a background thread, started by its own constructor, that every 300 ms checks ErrorLog for
 * a connect error or a relogin error. When one is set, it runs a PollingTask or RetryTask and
 * waits for it to finish. While a connect error lasts it also turns off auto update and hands
 * DisableAutoConnectTask to ProgressSupport.runOnEdtOrNow. The state field is read by that loop
 * and set by kill, reconnect and resetState. KILLED_STATE ends the loop and makes reconnect do
 * nothing.
 */
package app.search;

import enter.AppStart;

import app.license.AppState;
import app.text.Strings;
import app.util.AppConfig;
import app.util.AppUtils;
import jComponents.CustomOptionPane;
import jComponents.ProgressSupport;

import java.io.InputStream;

public final class ConnectionMonitor extends Thread implements TaskListener {
    private MonitorState state = MonitorState.INIT_STATE;

    /**
     * Runs the task on its own thread and blocks until it ends. An interrupt is logged, and the
     * method then returns without waiting further.
     */
    private static void runAndWait(ConnectionTask task) {
        task.start();
        try {
            task.join();
        } catch (InterruptedException e) {
            AppUtils.logException(e);
        }

        return;
    }

    /**
     * The thread starts here, so callers must not call start again, which would throw
     * IllegalThreadStateException.
     */
    public ConnectionMonitor() {
        this.start();
    }

    @Override
    public final void run() {
        // isAlive is true whenever this runs on the monitor thread, so only KILLED_STATE ends the
        // loop.
        while (this.isAlive() && this.state != MonitorState.KILLED_STATE) {
            ConnectionTask task;
            if (ErrorLog.getConnectError() != 0) {
                // The non-interactive state is set only when coming from INIT_STATE; any other
                // state is kept.
                if (this.state == MonitorState.INIT_STATE) {
                    this.state = MonitorState.CONNECT_FAIL_NONINTERACT_STATE;
                }

                AppConfig.setAutoUpdateEnabled(false);
                task = new PollingTask(this);
                ProgressSupport.runOnEdtOrNow(new DisableAutoConnectTask(this));
                ConnectionMonitor.runAndWait(task);
            } else if (ErrorLog.getReloginError() > 0) {
                this.state = MonitorState.RELOGIN_FAIL_STATE;
                task = new RetryTask(this);
                ConnectionMonitor.runAndWait(task);
            }

            // kill's notify ends this wait early, so the loop sees KILLED_STATE at once.
            // Interrupts are ignored.
            synchronized (this) {
                try {
                    this.wait(300);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public final void kill() {
        synchronized (this) {
            this.state = MonitorState.KILLED_STATE;
            this.notify();
        }
    }

    /**
     * Resets the state to INIT_STATE. If the server settings report being online, it asks the user
     * in a dialog: the first option calls onDisplay and any other answer calls
     * buildRandomTestUrls. When offline, it calls onDisplay without asking.
     */
    public final void reconnect() {
        if (this.state != MonitorState.KILLED_STATE) {
            this.state = MonitorState.INIT_STATE;
            if (AppState.getServerSettings().isOnline()) {
                Object[] icons = new Object[2];
                icons[0] = "Kapcsolódom";
                icons[1] = "A kilépésig ne jelenjen meg többet ez az üzenet.";
                if (CustomOptionPane.showOptionDialog(null, "<html><body><p style=\'width: 500px;text-align:justify;\'>Az Ön számítógépének van internetkapcsolata. Az internetre rákapcsolódhat most, vagy kézzel bármikor.<br><br>Kíván kapcsolódni?<br></p></body></html>", Strings.DIALOG_TITLE, -1, 3, null, icons, icons[0]) == 0) {
                    AppStart.getSession().onDisplay();
                } else {
                    ServerClient.buildRandomTestUrls();
                }
            } else {
                AppStart.getSession().onDisplay();
            }
        }
    }

    /**
     * One check while the connection is down: a SIGN request the server does not answer counts a
     * failed attempt; an answer offers to connect, once per failure, as reconnect leaves
     * CONNECT_FAIL_NONINTERACT_STATE. Nothing is checked once the connect error is over.
     */
    @Override
    public final void poll() {
        if (ErrorLog.getConnectError() == 0) {
            return;
        }
        InputStream sign = ServerClient.openUrlStream(ServerClient.detectSystemProxy() + "/kerem?SIGN");
        if (sign == null) {
            ConnectionCounters.addAttempt();
            return;
        }
        // The stream only shows that the server answered, and it is closed unread.
        AppUtils.closeQuietly(sign);
        // Other states, such as RELOGIN_FAIL_STATE, get no connect offer.
        if (this.state == MonitorState.CONNECT_FAIL_NONINTERACT_STATE) {
            this.reconnect();
        }
    }

    /**
     * The server asked for a new login and the ping thread's logins are not failing: connect
     * again as after a connect error.
     */
    @Override
    public final void retry() {
        this.reconnect();
    }

    public final void resetState() {
        this.state = MonitorState.INIT_STATE;
    }
}
