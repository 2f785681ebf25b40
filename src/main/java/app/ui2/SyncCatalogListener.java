package app.ui2;

import app.search2.MainWindow;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncCatalogListener implements ActionListener
{
	/**
	 * Initializes a new instance of the {@link SyncCatalogListener} class.
	 * 
	 * @param document
	 */
	SyncCatalogListener(DocumentFrame document)
	{
	}
	
	@Override
	public final void     actionPerformed(ActionEvent e)
	{
		AppStart.getSession().getDesktop();
		// Catalog sync goes through the static MainWindow method and applies application-wide, not
		// only to this frame.
		MainWindow.syncCatalog();
	}
	
	// Data
	private DocumentFrame owner;
}
