/*
 * Handles keys in the font-size combo editor. Escape reapplies the size saved in pendingCount. Up
 * and Down move the combo selection, using lineIndex as a cursor. Typed characters other than
 * digits are dropped.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class FontSizeKeyAdapter extends KeyAdapter {

    FontSizeKeyAdapter(CompareModel editor) {
        this.editor = editor;
    }

    public final void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            editor.applyingStyle = true;
            SimpleAttributeSet sas = new SimpleAttributeSet();
            StyleConstants.setFontSize(sas, editor.pendingCount);
            editor.applyAttributes(sas);
            editor.applyingStyle = false;
        } else {
            if (e.getKeyCode() == KeyEvent.VK_UP) {
                // The combo selects the current lineIndex (0 when it is -1) before the index is
                // stepped. With lineIndex 3, Up selects item 3 and leaves lineIndex at 2.
                editor.sizeCombo.setSelectedIndex(editor.lineIndex == -1 ? 0 : editor.lineIndex);
                --editor.lineIndex;
            }
            if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                editor.sizeCombo.setSelectedIndex(editor.lineIndex == -1 ? 0 : editor.lineIndex);
                ++editor.lineIndex;
            }
        }
    }

    public final void keyTyped(KeyEvent event) {
        if (!Character.isDigit(event.getKeyChar())) {
            // Consuming the event keeps typed non-digit characters out of the editor text.
            event.consume();
        }
    }

    private CompareModel editor;
}
