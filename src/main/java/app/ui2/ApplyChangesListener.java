package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button handler applying the colour picked in the editor's colour combo, like the "Sz" button.
 */
final class ApplyChangesListener implements ActionListener {
	private CompareModel editor;
	
	ApplyChangesListener(CompareModel model) {
		editor = model;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		editor.applyColorFromCombo();
	}
}
