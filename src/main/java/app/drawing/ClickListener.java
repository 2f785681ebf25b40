package app.drawing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Egérkattintásra a lista kiválasztását alkalmazó {@code MouseAdapter} implementációt biztosit.
 * 
 */
final class ClickListener extends MouseAdapter {
	private FormEditorPanel owner;
	
	ClickListener(FormEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent me) { // lista kiválasztás
		// Clicks already consumed by another listener do not apply the list selection.
		if (!me.isConsumed()) {
			owner.applySelectedSuggestion();
		}
	}
}
