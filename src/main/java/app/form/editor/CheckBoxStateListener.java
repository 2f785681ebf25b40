/*
 * On every change event, copies the help-grid toggle's selected state into the document
 * formatting, then refreshes the formatting so the new setting shows.
 */
package app.form.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CheckBoxStateListener implements ChangeListener {

    private FormEditorPanel owner;


    CheckBoxStateListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        owner.document.getFormatting().setHelpGrid(owner.helpGridToggle.isSelected());
        owner.document.getFormatting().refresh();
    }

}
