/*
 * Calls the owner's updateState on every action; the event itself is not read, and no busy check
 * is made.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateListener implements ActionListener {

    private FormEditorPanel owner;


    UpdateListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.updateState();
    }

}
