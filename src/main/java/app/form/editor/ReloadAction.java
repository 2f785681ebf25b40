/*
 * A plain ActionListener, not a Swing Action, that calls the owner's execute, just as PrintAction
 * does.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadAction implements ActionListener {

    private FormEditorPanel owner;


    ReloadAction(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.execute();
    }

}
