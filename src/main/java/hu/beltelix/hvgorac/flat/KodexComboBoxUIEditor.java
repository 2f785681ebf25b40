package hu.beltelix.hvgorac.flat;

import jComponents.NoBorderTextField;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The combo box editor's text field is a NoBorderTextField, created empty with 9 columns and its
 * border set to null.
 */
class KodexComboBoxUIEditor extends BasicComboBoxEditor {

    private KodexComboBoxUI comboBoxUI;

    KodexComboBoxUIEditor(KodexComboBoxUI comboBoxUI) {
    }

    protected JTextField createEditorComponent() {
        JTextField editor = new NoBorderTextField("", 9);
        editor.setBorder(null);
        return editor;
    }
}
