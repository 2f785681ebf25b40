/*
 * Background thread that creates a Refresher, stores it on the main window, and starts it on the
 * configured server port; a start failure is printed and the thread ends.
 */
package app.search2;

import app.search.Refresher;
import app.util.AppConfig;

final class ConnectThread extends java.lang.Thread {
	private MainWindow mainWindow;
	
	 ConnectThread(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	 }

  public final void run() {
    // The new Refresher is stored before start, so the field is set even when start throws.
    mainWindow.refresher = new Refresher();
    try {
      mainWindow.refresher.start(AppConfig.getServerPort());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
