/*
 * Calls the owner's reset whenever the action fires; unlike the document-level listeners, it makes
 * no busy check.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {

    private FormEditorPanel owner;


    ResetListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.reset();
    }

}
