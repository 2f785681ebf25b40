/*
 * Forwards each action to the owner's validateForm; the event's source and command are never read,
 * so every trigger acts the same.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ValidateListener implements ActionListener {

    private FormEditorPanel owner;


    ValidateListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Calls the owner's validateForm() with no owner.busy guard.
        owner.validateForm();
    }

}
