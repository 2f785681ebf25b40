package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exports the template into a Word document.
 */
final class WordExportListener implements ActionListener {
    WordExportListener(CompareModel editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.exportToWord();
    }

    private CompareModel editor;
}
