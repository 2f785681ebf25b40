/*
 * Mouse handler for the searchable combo's editor field: a press while the popup is closed and
 * more than one entry is listed selects all text and opens the popup.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//SearchableComboBox.mouseHandler (editorField)
final class ComboMouseHandler extends MouseAdapter {
	private SearchableComboBox combo;
	
	ComboMouseHandler(SearchableComboBox box) {
		combo = box;
	}
	
	@Override
	public final void mousePressed(MouseEvent evt) {
		if (!combo.isPopupVisible() && combo.hasMultipleListItems()) {
			combo.editorField.setSelectionStart(0);
			combo.editorField.setSelectionEnd(combo.editorField.getText().length());
			combo.showPopup();
		}
	}
} //mouseHandler
