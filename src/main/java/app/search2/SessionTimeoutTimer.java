package app.search2;

import enter.AppStart;

import app.config.Trial;
import app.timer.PeriodicChecker;
import app.util.AppConfig;

final class SessionTimeoutTimer extends PeriodicChecker {
	private MainWindow mainWindow;
	
	SessionTimeoutTimer(MainWindow mainWindow, String name, int period,
			int interval) {
	 // Runs with a one-hour period (3600000 ms) and a 1000 ms interval.
	 super(name, 3600000, 1000);
	}

	/**
	 * Always due; when auto update is disabled, each check also shows the offline-period reminder.
	 */
	public final boolean isDue() {
	 if (!AppConfig.isAutoUpdateEnabled()) {
	   AppStart.getSession().setEditable(true);
	 }
	 return true;
	}

	/**
	 * Delay is the time left on the session timer out of one hour; without an offline period
	 * (no user record, or offline use off) nothing is due and the timer waits a full period.
	 */
	public final int computeDelay() {
	  Trial trial = AppStart.getSession().getSession().getTree();
	  return trial == null ? -1 : trial.nextCheckDelay(3600000L);
	}
}
