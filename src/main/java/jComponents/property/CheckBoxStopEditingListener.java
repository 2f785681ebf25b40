package jComponents.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops cell editing when the check box changes state.
 */
final class CheckBoxStopEditingListener implements ActionListener {
    private PropertyCellEditor editor;

    CheckBoxStopEditingListener(PropertyCellEditor editor) {
        this.editor = editor;
    }

    /**
     * Fires on every toggle, so each click commits at once, not on focus loss.
     */
    public final void actionPerformed(ActionEvent e) {
        editor.stopCellEditing();
    }
}
