/*
 * Listens for key releases on the abbreviations combo and, on Enter only, asks the window to open
 * the selected entry's document, ignoring all other keys.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OpenSelectedKeyListener extends KeyAdapter{
	private OfflineDocumentsWindow window;
	OpenSelectedKeyListener(OfflineDocumentsWindow window){
		super();
		this.window = window;
	}
	
	@Override
	public final void keyReleased(KeyEvent keyevent){
		// Enter opens the selected abbreviation's document.
		if(KeyEvent.VK_ENTER == keyevent.getKeyCode()){
			window.openSelectedAbbreviation();
		}
	}
}
