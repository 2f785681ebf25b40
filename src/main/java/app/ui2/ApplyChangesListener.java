package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button handler forwarding to CompareModel.applyChanges for its model.
 */
final class ApplyChangesListener implements ActionListener {
	private CompareModel editor;
	
	ApplyChangesListener(CompareModel model) {
		editor = model;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		CompareModel.applyChanges(editor);
	}
}
