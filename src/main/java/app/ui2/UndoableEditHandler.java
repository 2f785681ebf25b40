package app.ui2;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Records every edit of the editor's document in its undo manager and refreshes the undo and redo
 * buttons.
 */
final class UndoableEditHandler implements UndoableEditListener {
    UndoableEditHandler(CompareModel editor) {
        this.editor = editor;
    }

    public final void undoableEditHappened(UndoableEditEvent e) {
        editor.undoManager.addEdit(e.getEdit());
        editor.updateUndoRedo();
    }

    private CompareModel editor;
}
