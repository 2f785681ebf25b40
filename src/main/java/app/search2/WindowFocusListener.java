/*
 * Copies the main window's activation into windowLayout's focused flag, true on activate and false
 * on deactivate, before the default adapter handling runs.
 */
package app.search2;

final class  WindowFocusListener extends java.awt.event.WindowAdapter {
	private MainWindow mainWindow;
	
	 WindowFocusListener(MainWindow mainWindow) {
		 this.mainWindow = mainWindow;
	 }

	public final void windowActivated(final java.awt.event.WindowEvent event) {
	  mainWindow.windowLayout.setFocused(true);
	  super.windowActivated(event);
	}

	public final void windowDeactivated(final java.awt.event.WindowEvent event) {
	  mainWindow.windowLayout.setFocused(false);
	  super.windowDeactivated(event);
	}
}
