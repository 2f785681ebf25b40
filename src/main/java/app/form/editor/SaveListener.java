/*
 * Calls the owner's save on every action, with no busy check of its own; the event is not read.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveListener implements ActionListener {

    private FormEditorPanel owner;


    SaveListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.save();
    }

}
