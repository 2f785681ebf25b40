/*
 * Keeps the font toolbar in step with the caret. When style checking is on and the selected
 * characters do not all share the caret's character attributes, the font combo's text is blanked.
 * Otherwise the toolbar is updated for the caret's dot.
 */
package app.ui2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;

final class CaretStyleListener implements CaretListener {
    
    CaretStyleListener(CompareModel editor) {
        this.editor = editor;
    }

    public final void caretUpdate(CaretEvent event) {
        if (editor.styleCheckEnabled) {
            int start = editor.textPane.getSelectionStart();
            int end = editor.textPane.getSelectionEnd();
            AttributeSet attrs = editor.textPane.getCharacterAttributes();
            boolean isMismatched = false;

            // Each character from start+1 through end is compared with the caret attributes, so a
            // selection 3..6 checks offsets 4, 5 and 6. An empty selection checks nothing and
            // counts as matching.
            for (int offset = start + 1; offset <= end; offset++) {
                if (!attrs.isEqual(editor.textPane.getStyledDocument().getCharacterElement(offset).getAttributes())) {
                    isMismatched = true;
                }
            }

            if (isMismatched) {
                ((JTextComponent) editor.fontCombo.getEditor().getEditorComponent()).setText("");
            } else {
                editor.updateToolbarState(event.getDot());
            }
        } else {
            editor.updateToolbarState(event.getDot());
        }
    }

    private CompareModel editor;
}
