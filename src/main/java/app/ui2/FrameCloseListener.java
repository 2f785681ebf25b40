package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Asks before the editor's frame closes with unsaved changes; confirmClose sets the close
 * operation the frame then follows.
 */
final class FrameCloseListener extends InternalFrameAdapter {
    FrameCloseListener(CompareModel editor) {
        this.editor = editor;
    }

    @Override
    public final void internalFrameClosing(InternalFrameEvent e) {
        editor.confirmClose();
    }

    private CompareModel editor;
}
