/*
 * Mouse handler for the remove button: a click while it is enabled resets the frame's results and
 * moves focus to the paragraph field.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//removeButton
final class ComponentClickListener extends MouseAdapter {
	private LawSearchFrame window;
	
	ComponentClickListener(LawSearchFrame frame) {
		window = frame;
	}

	@Override
	public final void mouseClicked(MouseEvent evt) {
		if (window.removeButton.isEnabled()) {
			window.resetResults();
			window.paragraphField.requestFocus();
		}
	}
}
