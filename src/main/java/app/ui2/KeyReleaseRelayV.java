/*
 * Key listener that calls its SearchPanel's onKeyReleased on each key release; presses and typed
 * keys are ignored.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyReleaseRelayV extends KeyAdapter {
	private SearchPanel owner;

	KeyReleaseRelayV(SearchPanel owner) {
		this.owner = owner;
	}

	public final void keyReleased(KeyEvent event) {
		owner.onKeyReleased();
	}
}
