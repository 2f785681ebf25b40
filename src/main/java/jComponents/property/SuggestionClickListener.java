package jComponents.property;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * Picks a suggestion on click: writes the chosen value into the text field
 * without re-triggering the document filter, hides the popup, and stops cell
 * editing in a single click.
 */
final class SuggestionClickListener extends MouseAdapter {
    private JList<String> list;
    private JTextField textField;
    private DocumentListener listener;
    private JPopupMenu popup;
    private PropertyCellEditor editor;

    SuggestionClickListener(PropertyCellEditor editor, JList<String> list, JTextField textField, DocumentListener listener, JPopupMenu popup) {
        this.editor = editor;
        this.list = list;
        this.textField = textField;
        this.listener = listener;
        this.popup = popup;
    }

    public void mouseClicked(MouseEvent e) {
        final String selected;
        // With no item selected, the click is ignored and editing continues.
        selected = list.getSelectedValue();
        if (selected != null) {
            // Set silently, so the filter does not reopen the popup for the chosen text.
            PropertyCellEditor.setTextSilently(textField, listener, popup, selected);
            // Stores the field text, now the chosen suggestion.
            editor.stopCellEditing();
        }
    }
}
