/*
 * Key handling for the searchable combo's editor field: Enter commits the highlighted entry,
 * Escape closes the popup, Up and Down can drive the frame's list, and other keys filter the items
 * and show, hide or resize the popup.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;


//SearchableComboBox.keyHandler (editorField)
final class ComboKeyHandler extends KeyAdapter {
	private SearchableComboBox combo;
	
	ComboKeyHandler(SearchableComboBox box) {
		combo = box;
	}
	
	@Override
	public final void keyReleased(KeyEvent evt) {
		final int key = evt.getKeyCode();
		if (key == KeyEvent.VK_ENTER) {
			combo.setSelectedItem(combo.pendingItem);
			return;
		}
		if (key == KeyEvent.VK_ESCAPE) {
			combo.editorField.setCaretPosition(0);
			return;
		}
		
		// The frame's list selection moves instead of the combo's only when the frame accepts this
		// combo; keyPressed consumes the same keys.
		if (combo.window.isComboAcceptable(combo) && (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN)) {
			LawSearchFrame.moveListSelection(combo.window, key == KeyEvent.VK_UP);
			evt.consume();
			return;
		}
		if (key == KeyEvent.VK_CONTROL || key == KeyEvent.VK_SHIFT || evt.isControlDown())
			return;
		
		// The count before filtering decides below whether the open popup must be resized.
		int count = combo.getItemCount();
		app.ui.SearchableComboBox.filterItems(combo, combo.editorField, combo.items, evt);
		if (combo.popupList == null || combo.popupList.getModel().getSize() <= 1) {
			if (combo.isPopupVisible())
				combo.hidePopup();
			return;
		}
		if (!combo.isPopupVisible()) {
			combo.showPopup();
			return;
		}
		// Reopening resizes the popup: with a row limit of 8, going from 12 to 5 entries reopens
		// it, while going from 20 to 15 does not.
		if (count != combo.getItemCount() && (combo.getItemCount() < combo.getMaximumRowCount() || count < combo.getMaximumRowCount())) {
			combo.adjusting = true;
			combo.hidePopup();
			combo.showPopup();
			combo.adjusting = false;
		}
	} //keyReleased
	
	@Override
	public final void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
			if (combo.isPopupVisible()) {
				combo.hidePopup();
				evt.consume();
			}
			return;
		}
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			combo.setSelectedIndex(combo.popupList.getSelectedIndex());
			// Stored so the Enter release in keyReleased can reapply it.
			combo.pendingItem = combo.getSelectedItem();
			if (!combo.isPopupVisible()) {
				LawSearchFrame.setDecisionsVisible(combo.window, true);
				return;
			}
		} else if (combo.window.isComboAcceptable(combo) && (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN))
			evt.consume();
	} //keyPressed
} //keyHandler
