package jComponents.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops cell editing when the text field fires an action event (Enter).
 */
final class TextFieldStopEditingListener implements ActionListener {
    private PropertyCellEditor editor;

    TextFieldStopEditingListener(PropertyCellEditor editor) {
        this.editor = editor;
    }

    /**
     * Enter goes through stopCellEditing, which writes the text to the row first.
     */
    public final void actionPerformed(ActionEvent e) {
        editor.stopCellEditing();
    }
}
