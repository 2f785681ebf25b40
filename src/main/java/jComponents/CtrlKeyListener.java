/*
 * Sets the owning HyperlinkPane's ctrlDown flag to true when Control is pressed; key releases and
 * typed keys are ignored, so this listener never sets it back to false.
 */
package jComponents;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class CtrlKeyListener implements KeyListener {
	
	private HyperlinkPane owner;

	CtrlKeyListener(HyperlinkPane owner) {
		this.owner = owner;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			owner.ctrlDown = true;
		}
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		// Do nothing
	}

	@Override
	public final void keyTyped(KeyEvent e) {
		// Do nothing
	}

}
