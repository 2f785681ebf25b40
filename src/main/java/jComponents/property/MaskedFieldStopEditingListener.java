package jComponents.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops cell editing when the masked field fires an action event (Enter).
 */
final class MaskedFieldStopEditingListener implements ActionListener {
    private PropertyCellEditor editor;

    MaskedFieldStopEditingListener(PropertyCellEditor editor) {
        this.editor = editor;
    }

    /**
     * Enter ends editing; the stored value is what the field's getValue holds.
     */
    public final void actionPerformed(ActionEvent e) {
        editor.stopCellEditing();
    }
}
