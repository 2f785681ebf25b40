/*
 * Calls the owner's open whenever the action fires; no busy check is made here.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenListener implements ActionListener {

    private FormEditorPanel owner;


    OpenListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.open();
    }

}
