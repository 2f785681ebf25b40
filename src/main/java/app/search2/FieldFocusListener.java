/*
 * Colors the panel's search field green while it has focus. On focus loss it turns white again
 * only when the text is empty or equals the fixed string tested below, so a field holding other
 * text stays green.
 */
package app.search2;

import app.util.AppUtils;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FieldFocusListener implements FocusListener {
	private SearchFrame panel;

	FieldFocusListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void focusGained(FocusEvent ev) {
		panel.searchField.setBackground(Color.GREEN);
	}

	@Override
	public final void focusLost(FocusEvent ev) {
		String currentText = panel.searchField.getText();
		if ("Írja ide, amit keres!".equals(currentText) || AppUtils.isNullOrEmpty(currentText)) {
			panel.searchField.setBackground(Color.WHITE);
		}
	}
}
