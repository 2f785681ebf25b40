/*
 * Focus listener for the placeholder combo's editor: gaining focus shows the placeholder text in
 * its colour, and losing focus replaces it with the selected item's text in the default colour.
 */
package app.ui2;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

//PlaceholderComboBox.focusListener (textEditor)
final class PlaceholderFocusListener implements FocusListener {
	private LawSearchFrame window;
	private String placeholderText;
	private Color textColor;
	private PlaceholderComboBox combo;
	
	PlaceholderFocusListener(PlaceholderComboBox box, LawSearchFrame frame, String text, Color color) {
		combo = box;
		placeholderText = text;
		textColor = color;
	}
	
	@Override
	public final void focusGained(FocusEvent evt) {
		combo.textEditor.setText(placeholderText);
		combo.textEditor.setForeground(textColor);
	}
	
	@Override
	public final void focusLost(FocusEvent evt) {
		combo.textEditor.setText(combo.getSelectedItem().toString());
		combo.textEditor.setForeground(combo.defaultForeground);
	}
} //focusListener
