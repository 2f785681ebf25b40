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
		// Key code 10 is KeyEvent.VK_ENTER, so Enter opens the selected abbreviation's document.
		if(10 == keyevent.getKeyCode()){
			window.lastPageIndex();
		}
	}
}
