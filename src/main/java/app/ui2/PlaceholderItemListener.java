/*
 * Item listener that resets the editor's text colour to the default whenever the combo's selection
 * changes, dropping the placeholder colour.
 */
package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PlaceholderItemListener implements ItemListener {
	private LawSearchFrame window;
	private PlaceholderComboBox combo;
	
	PlaceholderItemListener(PlaceholderComboBox box, LawSearchFrame frame) {
		combo = box;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent evt) {
		combo.textEditor.setForeground(combo.defaultForeground);
	} //itemStateChanged
} //PlaceholderItemListener
