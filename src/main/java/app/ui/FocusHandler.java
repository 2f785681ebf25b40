/*
 * Editor focus listener: gaining focus turns raw input off so typing filters again, and losing
 * focus hides the popup only when legacyFocus is set.
 */
package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusHandler implements FocusListener {
	private AutoCompleteComboBox combo;

	FocusHandler(AutoCompleteComboBox combo) {
		this.combo = combo;
	}

	@Override
	public final void focusLost(FocusEvent focusevent) {
		if (combo.legacyFocus)
			combo.setPopupVisible(false);
	}

	@Override
	public final void focusGained(FocusEvent focusevent) {
		combo.setRawInput(false);
	}
}
