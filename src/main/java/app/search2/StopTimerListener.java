/*
 * Timer action for the main window: it shows the stop-timer message, then stops stopTimer, so the
 * action runs once per start.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;

import app.util.AppUtils;

final class StopTimerListener implements java.awt.event.ActionListener {
	private MainWindow mainWindow;
	
	StopTimerListener(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	public final void actionPerformed(final ActionEvent event) {
	  AppUtils.showInfoMessage(AppStart.getSession().getDesktop(), MainWindow.STOP_TIMER_MESSAGE);
	  this.mainWindow.stopTimer.stop();
	}
}
