/*
 * A Swing action that only calls the owner's recalculate; it adds no busy check or enabled logic.
 */
package app.form.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RecalcAction extends AbstractAction {

    private FormEditorPanel owner;


    RecalcAction(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.recalculate();
    }

}
