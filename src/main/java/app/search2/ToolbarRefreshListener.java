/*
 * Toolbar action that refreshes the main window it was created with.
 */
package app.search2;

final class ToolbarRefreshListener implements java.awt.event.ActionListener {
	private MainWindow mainWindow;
	
	 ToolbarRefreshListener(MainWindow mainWindow) {
		 this.mainWindow = mainWindow;
	 }

	public final void actionPerformed(final java.awt.event.ActionEvent event) {
	  mainWindow.refresh();
	}
}
