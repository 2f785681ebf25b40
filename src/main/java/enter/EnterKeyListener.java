/*
 * Starts the selected profile of an Indito when the Enter key is released; pressed and typed key
 * events are ignored.
 */
package enter;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class EnterKeyListener implements KeyListener {

	private Indito target; 
	
	EnterKeyListener(Indito target) {
		this.target=target;
	}

	public final void keyPressed(KeyEvent e){
	}
	public final void keyTyped(KeyEvent e){
	}
	public final void keyReleased(KeyEvent e){
		if (e.getKeyCode()==KeyEvent.VK_ENTER) target.runSelected();	
	}
	
		
}
