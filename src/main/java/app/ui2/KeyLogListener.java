/*
 * Key listener that prints every typed, pressed and released key event to standard output, with no
 * other effect.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyLogListener extends KeyAdapter {
	private CompareModel editor;

	KeyLogListener(CompareModel model) {}
	
	@Override
	public final void keyTyped(KeyEvent evt) {
		System.out.println(evt.toString());
	}

	@Override
	public final void keyPressed(KeyEvent evt) {
		System.out.println(evt.toString());
	}

	@Override
	public final void keyReleased(KeyEvent evt) {
		System.out.println(evt.toString());
	}
} //KeyLogListener
