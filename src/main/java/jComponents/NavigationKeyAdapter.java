package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter és lefelé nyíl (a numerikus billentyűzeten is) lenyomására kezeli a lista nyitását. */
final class NavigationKeyAdapter extends KeyAdapter {
	private EditableCombobox owner;
	
	NavigationKeyAdapter(EditableCombobox owner) { this.owner = owner; }

	public final void keyPressed (KeyEvent keyEvent) {
		// Enter, Down and keypad Down share one toggle, so pressing again closes the list; other
		// keys are ignored.
		switch(keyEvent.getKeyCode()) {
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_KP_DOWN:
				owner.togglePopup();
		}
	}
}
