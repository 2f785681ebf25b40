package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Always asks for the file to save to.
 */
final class SaveAsButtonListener implements ActionListener {
    SaveAsButtonListener(CompareModel editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.saveFile(true);
    }

    private CompareModel editor;
}
