/*
 * Calls MainWindow.exit(false, false) when exitPending is set; otherwise it does nothing.
 */
package app.search2;

final class ExitCheckRunnable implements Runnable {
	private MainWindow mainWindow;
	
	 ExitCheckRunnable(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	 }

	public final void run() {
	  if (MainWindow.exitPending) {
	    MainWindow.exit(false, false);
	  }
	}
}
