package app.ui2;

import app.search2.MainWindow;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncSelectListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link SyncSelectListener} class.
	 * 
	 * @param document
	 */
	SyncSelectListener(DocumentFrame document)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		AppStart.getSession().getDesktop();
		// Selection sync goes through the static MainWindow method and affects the main window,
		// not only this frame.
		MainWindow.syncSelect();
	}
	
	// Data
	private DocumentFrame owner;
}
