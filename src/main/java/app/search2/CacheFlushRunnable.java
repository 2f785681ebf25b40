package app.search2;

final class CacheFlushRunnable implements Runnable {
	private MainWindow mainWindow;
	
	 CacheFlushRunnable(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	 }

	/**
	 * Flushes the shared recent-items list.
	 */
	public final void run() {
	  MainWindow.recentItems.flush();
	}
}
