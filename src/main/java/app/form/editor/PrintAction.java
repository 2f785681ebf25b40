/*
 * A Swing action that only calls the owner's execute, the same call ReloadAction makes as a plain
 * listener.
 */
package app.form.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrintAction extends AbstractAction {

    private FormEditorPanel owner;


    PrintAction(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.execute();
    }

}
