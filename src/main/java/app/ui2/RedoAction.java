/*
 * Redo action for the editor, run only while its redo button is enabled; a failed redo is printed
 * to standard error, and undo and redo state is refreshed either way.
 */
package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

final class RedoAction extends AbstractAction {
	private CompareModel editor;
	
	RedoAction(CompareModel model) {
		super();
		editor = model;
	}
	
    @Override
	public final void actionPerformed(ActionEvent e) {
		if (editor.redoButton.isEnabled()) {
			try {
				editor.undoManager.redo();
			} catch (CannotRedoException ex) {
				System.err.println("Unable to redo: " + ex);
			}
			editor.updateUndoRedo();
		}
    }
} //REDO_ACTION
