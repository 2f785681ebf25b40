/*
 * Action handler that applies the colour chosen in the editor's colour combo by delegating to the
 * editor.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorApplyListener implements ActionListener {
	private CompareModel editor;
	
	ColorApplyListener(CompareModel model) {
		editor = model;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		editor.applyColorFromCombo();
	}
} //ColorApplyListener
