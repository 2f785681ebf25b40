/*
 * Undoes the last edit only while the undo button is enabled. A CannotUndoException is printed to
 * standard error and logged, and updateUndoRedo runs afterwards whether or not the undo succeeded.
 */
package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

import app.util.AppUtils;

final class UndoKeyAction extends AbstractAction {
    
    UndoKeyAction(CompareModel editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent event) {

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

    private CompareModel editor;
}
