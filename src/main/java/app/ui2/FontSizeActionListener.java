/*
 * Applies the font size chosen in the editor's size combo. It parses the selected item, stores it
 * as currentFontSize, reapplies the size in pendingCount with applyingStyle set, then applies the
 * chosen size with the flag cleared.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class FontSizeActionListener implements ActionListener {

    FontSizeActionListener(CompareModel editor) {
        this.editor = editor;
    }
    
    public final void actionPerformed(ActionEvent event) {
        int fsize = 0;

        try {
            fsize = Integer.parseInt(editor.sizeCombo.getSelectedItem().toString());
            // Sizes below 5 and non-numeric text change nothing. A null selection falls back to
            // the combo's first item. So "12" applies 12 and "3" does nothing.
            if (fsize < 5) {
                return;
            }
        } catch (NullPointerException npe) {
            fsize = Integer.parseInt(editor.sizeCombo.getItemAt(0).toString());
        } catch (NumberFormatException nfe) {
            return;
        }

        editor.currentFontSize = fsize;
        editor.applyingStyle = true;
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontSize(sas, editor.pendingCount);
        editor.applyAttributes(sas);
        editor.applyingStyle = false;
        StyleConstants.setFontSize(sas, fsize);
        editor.applyAttributes(sas);
    }

    private CompareModel editor;
}
