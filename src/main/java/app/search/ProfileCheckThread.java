/*
 * Runs a thread that first waits a random delay within one interval. It then refreshes the profile
 * from the session's document store and redraws the desktop, repeating once per interval of
 * 3600000 ms until requestStop. The lock object guards running and is the object waited on and
 * notified. refreshProfile is static and does the same refresh when called directly.
 */
package app.search;

import enter.AppStart;

import app.util.AppConfig;
import app.util.AppUtils;
import java.util.Map;

public final class ProfileCheckThread extends Thread {
    private boolean running = false;

    private int intervalMs = 3600000;

    private Object lock = new Object();

    public ProfileCheckThread() {
        this.setName("CheckProfileThread");
    }

    @Override
    public final void run() {
        synchronized (this.lock) {
            this.running = true;
            try {
                // Random initial delay within one interval.
                this.lock.wait(((long) (Math.random() * (((double) this.intervalMs)))));
            } catch (InterruptedException e) {
            }
        }
        // A notify from wakeUp ends the wait early and starts another refresh while running stays
        // true. The first delay does not check running, so a requestStop during it still lets one
        // refresh run before the thread returns.
        while (true) {
            ProfileCheckThread.refreshProfile();
            AppStart.getSession().getDesktop().redraw();
            synchronized (this.lock) {
                if (this.running) {
                    try {
                        this.lock.wait(((long) this.intervalMs));
                    } catch (InterruptedException e) {
                    }
                    if (!this.running) {
                        return;
                    } else {
                        continue;
                    }
                } else {
                    return;
                }
            }
        }
    }

    private void wakeUp() {
        synchronized (this.lock) {
            this.lock.notify();
        }
    }

    public final void requestStop() {
        synchronized (this.lock) {
            this.running = false;
            this.lock.notify();
        }
    }

    /**
     * Returns null without contacting the store when auto update is off. Otherwise it returns the
     * fetched map, which may be null. For a non-null map it first sets the desktop alert by
     * whether changeAlertIds is non-empty and restores the session from profileJson.
     */
    public static Map refreshProfile() {
        Map result;
        if (!AppConfig.isAutoUpdateEnabled()) {
            result = null;
        } else {
            Map profile = AppStart.getSession().getDocumentStore().fetchProfile();
            if (profile != null) {
                AppStart.getSession().getDesktop().setMonitoringAlert(AppUtils.isNotEmpty((String) profile.get("changeAlertIds")));
                AppStart.getSession().getSession().restoreFrom((String) profile.get("profileJson"));
            }

            result = profile;
        }

        return result;
    }
}
