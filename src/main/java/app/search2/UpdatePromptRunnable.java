/*
 * Asks the user whether to install an available newer version; a confirm result of 0 starts the
 * update, and any other answer leaves the application as it is.
 */
package app.search2;

import app.util.AppUtils;

final class UpdatePromptRunnable implements Runnable {
	private MainWindow mainWindow;
	
	 UpdatePromptRunnable(MainWindow mainWindow) {
		 this.mainWindow = mainWindow;
	 }

	public final void run() {
	  int confirmResult = AppUtils.confirm(this.mainWindow, "Elérhető újabb szoftver verzió.\nSzeretné most frissíteni az alkalmazást?", 0);
	  if (confirmResult == 0) {
	    this.mainWindow.startUpdate();
	  }
	}
}
