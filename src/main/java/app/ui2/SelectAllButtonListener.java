package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selects the whole text of the editor.
 */
final class SelectAllButtonListener implements ActionListener {
    SelectAllButtonListener(CompareModel editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.selectAll();
    }

    private CompareModel editor;
}
