/*
 * Redoes the last undone edit only while the redo button is enabled. A CannotRedoException is
 * printed to standard error, and updateUndoRedo runs afterwards either way.
 */
package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

final class RedoKeyAction extends AbstractAction {

    RedoKeyAction(CompareModel editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent event) {
        if (editor.redoButton.isEnabled()) {
            try {

                editor.undoManager.redo();
            } catch (CannotRedoException ex) {
                System.err.println("Unable to redo: " + ex);
            }
            editor.updateUndoRedo();
        }
    }

    private CompareModel editor;
}
