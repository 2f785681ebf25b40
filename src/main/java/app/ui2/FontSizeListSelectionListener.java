/*
 * Applies a font size when the size list's selection changes. If the combo editor's text equals an
 * entry of editor.fontSizes, the list's selected value is used and its index is stored in
 * lineIndex. Otherwise the typed text itself is parsed, so sizes outside the list can still be
 * applied.
 */
package app.ui2;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.util.AppUtils;

final class FontSizeListSelectionListener implements ListSelectionListener {

    FontSizeListSelectionListener(CompareModel editor, JList list) {
        this.editor = editor;
        this.list = list;
    }

    public final void valueChanged(ListSelectionEvent e) {
        JTextComponent j = (JTextComponent) editor.sizeCombo.getEditor().getEditorComponent();
        boolean isInList = false;
        // Every entry is checked, and a match on any one marks the text as listed: "14" counts if
        // fontSizes holds "14", "13" does not.
        for (String s : editor.fontSizes) {
            if (j.getText().equals(s)) {
                isInList = true;
            }
        }

        try {
            int fsize = 0;
            if (isInList) {
                editor.lineIndex = list.getSelectedIndex();

                fsize = Integer.parseInt((String) list.getSelectedValue());
            } else {
                fsize = Integer.parseInt(j.getText());
            }
            editor.applyingStyle = true;
            SimpleAttributeSet sas = new SimpleAttributeSet();
            StyleConstants.setFontSize(sas, fsize);
            editor.applyAttributes(sas);
            editor.applyingStyle = false;
        } catch (NumberFormatException nfe) {
            // Text that is not an integer is logged, and no attributes are applied.
            AppUtils.logException(nfe);
        }
    }

    private CompareModel editor;
    private JList list;
}
