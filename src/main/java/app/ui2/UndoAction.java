/*
 * Undo action for the editor, run only while its undo button is enabled; a failed undo is printed
 * to standard error and logged, and undo and redo state is refreshed afterwards.
 */
package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

import app.util.AppUtils;

final class UndoAction extends AbstractAction {
	private CompareModel editor;
	
	UndoAction(CompareModel model) {
		super();
		editor = model;
	}
	
    @Override
	public final void actionPerformed(ActionEvent e) {
		if (editor.undoButton.isEnabled()) {
			try {
				editor.undoManager.undo();
			} catch (CannotUndoException ex) {
				System.err.println("Unable to undo: " + ex);
				AppUtils.logException(ex);
			}
			editor.updateUndoRedo();
		}
    }
} //UNDO_ACTION
