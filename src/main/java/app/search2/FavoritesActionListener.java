/*
 * Reloads the offline documents window each time the favorites-first check box fires an action
 * event.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FavoritesActionListener implements ActionListener{
	private OfflineDocumentsWindow window;
	FavoritesActionListener(OfflineDocumentsWindow window){
		this.window = window;
	}
	@Override
	public final void actionPerformed(ActionEvent actionevent){
		window.reload();
	}
}
