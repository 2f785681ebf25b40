/*
 * Item listener that reapplies the colour from the editor's colour combo on every selection or
 * deselection event.
 */
package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class StyleChangeListener implements ItemListener {
	private CompareModel editor;
	
	StyleChangeListener(CompareModel model) {
		editor = model;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent event) {
		editor.applyColorFromCombo();
	}
} //StyleChangeListener
