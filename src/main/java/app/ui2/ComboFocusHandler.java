/*
 * Focus handler for the searchable combo's editor field: gaining focus opens the popup or leaves
 * decision mode, then selects all text; losing focus hides the popup and clears the selection.
 */
package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//SearchableComboBox.focusHandler (editorField)
final class ComboFocusHandler extends FocusAdapter {
	private SearchableComboBox combo;
	
	ComboFocusHandler(SearchableComboBox box) {
		combo = box;
	}
	
	@Override
	public final void focusGained(FocusEvent evt) {
		// The popup opens only when more than one entry is listed.
		if (combo.window.suppressPopup)
			LawSearchFrame.setDecisionMode(combo.window, false);
		else if (combo.popupList != null && combo.popupList.getModel().getSize() > 1)
			combo.showPopup();
		
		combo.editorField.setSelectionStart(0);
		combo.editorField.setSelectionEnd(combo.editorField.getText().length());
	} //focusGained
	
	@Override
	public final void focusLost(FocusEvent evt) {
		combo.hidePopup();
		combo.editorField.setSelectionStart(0);
		combo.editorField.setSelectionEnd(0);
	} //focusLost
} //focusHandler
