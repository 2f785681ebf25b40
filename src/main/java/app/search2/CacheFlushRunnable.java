package app.search2;

import enter.AppStart;

final class CacheFlushRunnable implements Runnable {
	private MainWindow mainWindow;
	
	 CacheFlushRunnable(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	 }

	/**
	 * Flushes the shared recent-items list: the settings store writes it back.
	 */
	public final void run() {
	  AppStart.getSession().getSession().saveRecentItems();
	}
}
