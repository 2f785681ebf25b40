/*
 * When the recent-documents frame closes, it removes the frame's task bar button and takes the
 * frame out of MainWindow's open-window list, so neither points at a closed frame.
 */
package app.search2;

final class RecentWindowCloseListener extends javax.swing.event.InternalFrameAdapter {
	private MainWindow mainWindow;
	private RecentDocumentsWindow recentWindow;
	
	  RecentWindowCloseListener(RecentDocumentsWindow recentWindow, MainWindow mainWindow) {
		  this.recentWindow = recentWindow;
		  this.mainWindow = mainWindow;
	  }

	public final void internalFrameClosed(final javax.swing.event.InternalFrameEvent event) {
	  this.mainWindow.getTaskBar().removeFrameButton(recentWindow);
	  MainWindow.getOpenWindows().remove(recentWindow);
	}
}
