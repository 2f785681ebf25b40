package app.search2;

final class RefreshListener3 implements java.awt.event.ActionListener {
	private MainWindow mainWindow;
	
	 RefreshListener3(MainWindow mainWindow) {
		 this.mainWindow = mainWindow;
	 }

	/**
	 * Every action event refreshes the main window.
	 */
	public final void actionPerformed(final java.awt.event.ActionEvent event) {
	  mainWindow.refresh();
	}
}
