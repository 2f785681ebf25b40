/*
 * On a selection, reads what the section box's editor holds: a ComboItem makes the box select that
 * item's value, and anything else is handed to the owner's selectSection.
 */
package app.form.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import app.form.catalog.ComboItem;

final class EditorSelectionListener implements ItemListener {

    private FormEditorPanel owner;


    EditorSelectionListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Deselection events are ignored, so each change acts only once.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            Object item;
            if ((item = owner.sectionBox.getEditor().getItem()) instanceof ComboItem) {
                owner.sectionBox.setSelectedItem(((ComboItem) item).getValue());
            } else {
                owner.selectSection();
            }
        }
    }

}
