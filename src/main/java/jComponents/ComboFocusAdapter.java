/*
 * Ties a CommentComboBox's popup to keyboard focus: the popup is shown when focus arrives and
 * hidden when it leaves.
 */
package jComponents;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ComboFocusAdapter extends FocusAdapter {
	private CommentComboBox combo;
	
	ComboFocusAdapter(CommentComboBox comboBox) { combo = comboBox; }

	public final void focusGained(FocusEvent focusEvent) { combo.showPopup(); }

	public final void focusLost(FocusEvent focusEvent) { combo.hidePopup(); }
}
