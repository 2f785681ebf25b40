/*
 * Cancels the owner frame on Escape and confirms it on Enter, but Enter counts only when no
 * modifier is held with it.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscEnterKeyHandler extends KeyAdapter {
	private FrameTypeI owner;
	
	EscEnterKeyHandler(FrameTypeI owner) {
		super();
		this.owner = owner;
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)	this.owner.cancel();
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0)	this.owner.confirm();
	}
}
