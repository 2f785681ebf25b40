package jComponents.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops cell editing when the combo box fires an action event.
 */
final class ComboBoxStopEditingListener implements ActionListener {
    private PropertyCellEditor editor;

    ComboBoxStopEditingListener(PropertyCellEditor editor) {
        this.editor = editor;
    }

    /**
     * Fires on every selection change, so picking an option commits it immediately.
     */
    public final void actionPerformed(ActionEvent e) {
        editor.stopCellEditing();
    }
}
