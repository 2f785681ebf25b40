/*
 * Mouse handler for the placeholder combo's editor: since the editor cannot be typed into, a click
 * on it opens the popup while the combo is enabled.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//PlaceholderComboBox.mouseHandler (textEditor)
final class PlaceholderMouseHandler extends MouseAdapter {
	private LawSearchFrame window;
	private PlaceholderComboBox combo;
	
	PlaceholderMouseHandler(PlaceholderComboBox box, LawSearchFrame frame) {
		combo = box;
	}
	
	@Override
	public final void mouseClicked(MouseEvent evt) {
		if (combo.isEnabled())
			combo.showPopup();
	} //mouseClicked
} //mouseHandler
