package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves to the current file; a chooser is shown only when there is none yet.
 */
final class SaveButtonListener implements ActionListener {
    SaveButtonListener(CompareModel editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.saveFile(false);
    }

    private CompareModel editor;
}
