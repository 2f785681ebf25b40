/*
 * A Swing action that forwards to the owner's refresh and does nothing else, with no busy check.
 */
package app.form.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction extends AbstractAction {

    private FormEditorPanel owner;


    RefreshAction(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.refresh();
    }

}
