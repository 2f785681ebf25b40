/*
 * Handles the update button by checking the window's preconditions and then starting
 * OfflineUpdater.updateAll with the window as its completion callback.
 */
package app.search2;

import app.offline.OfflineUpdater;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateActionListener implements ActionListener{
	private OfflineDocumentsWindow window;
	UpdateActionListener(OfflineDocumentsWindow window){
		this.window = window;
	}
	@Override
	public final void actionPerformed(ActionEvent actionevent){
		// Updates every stored document, but only when canUpdateDocuments allows it.
		if(window.canUpdateDocuments()){
			// The window is set to waiting before updateAll is called.
			window.setWaiting(true);
			OfflineUpdater.updateAll(window);
		}
	}
}
