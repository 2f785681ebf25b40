/*
 * Key handling for a SearchingTextField with a suggestion popup. While the popup shows, every key
 * is also passed to the popup's navigate. Enter or an unshifted right arrow takes the selected
 * entry, and most other keys hide the popup. With the popup hidden, Escape clears the text.
 * Search-on-edit then runs on key release and on some presses, while other presses stop the
 * search.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyHandler extends KeyAdapter {

	private SearchingTextField owner;


	KeyHandler(SearchingTextField searchField) {
		this.owner = searchField;
	}


	@Override
	public final void keyPressed(KeyEvent evt) {
		int keyCode = evt.getKeyCode();
		

		if(owner.popup.isVisible()) { // a felugro lista kezelese

			// Up, down and any shifted key leave the popup open.
			if(keyCode != KeyEvent.VK_ENTER && (evt.isShiftDown() || (keyCode != KeyEvent.VK_RIGHT && keyCode != KeyEvent.VK_KP_RIGHT))) {
				if(keyCode != KeyEvent.VK_DOWN && keyCode != KeyEvent.VK_UP && !evt.isShiftDown()) {
					owner.hidePopup();
				}
			} else {
				if(owner.popup.getSelected() != null) {
					evt.consume();
					owner.showLabelText(owner.popup.getSelected());
				} else {
					owner.hidePopup();
				}
			}

			owner.popup.navigate(keyCode);
			return;
		}


		if(keyCode == KeyEvent.VK_ESCAPE) {
			owner.setText(""); 

			return;
		}
		

		// Space, or down arrow while searchEnabled is set, starts the search already on the press.
		if(evt.getKeyChar() == KeyEvent.VK_SPACE || (owner.searchEnabled && (keyCode == KeyEvent.VK_DOWN)) ) {
			owner.searchOnEdit();
		} else {
			owner.stopSearch(); 
		}
	}

	@Override
	public final void keyReleased(KeyEvent evt) {
		int keyCode = evt.getKeyCode();

    	// Enter, Escape and Tab never trigger it; up and down do only while searchEnabled is set.
    	if(!owner.popup.isVisible() && keyCode != KeyEvent.VK_ENTER && keyCode != KeyEvent.VK_ESCAPE && keyCode != KeyEvent.VK_TAB &&
    			(owner.searchEnabled && (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP) ||
        		keyCode != KeyEvent.VK_DOWN && keyCode != KeyEvent.VK_UP)) owner.searchOnEdit();
	}

}
