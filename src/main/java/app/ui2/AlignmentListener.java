package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the alignment of the selected toggle to the paragraphs of the selection.
 */
final class AlignmentListener implements ActionListener {
    AlignmentListener(CompareModel editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.applyAlignment();
    }

    private CompareModel editor;
}
