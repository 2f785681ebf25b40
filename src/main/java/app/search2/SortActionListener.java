/*
 * Reloads the window's current page, passing true to reloadPage, whenever the sort combo fires an
 * action.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortActionListener implements ActionListener{
	private OfflineDocumentsWindow window;

	SortActionListener(OfflineDocumentsWindow window){
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent){
		window.reloadPage(true);
	}
}
