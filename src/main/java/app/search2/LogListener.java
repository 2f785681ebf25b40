/*
 * Update listener that appends each message to the shared log panel and prints its document id,
 * type and text to standard output.
 */
package app.search2;

import app.update.UpdateListener;
import app.update.UpdateMessage;

final class LogListener implements UpdateListener {
	private MainWindow mainWindow;
	
	  LogListener(MainWindow mainWindow) {
		  this.mainWindow = mainWindow;
	  }

	  public final void onMessage(final UpdateMessage message) {
	    MainWindow.logPanel.addLogEntry(message);
	    System.out.println("Log - ID: " + message.getDocumentId() + ", " + message.getType() + " - " + message.getText());
	  }
}
