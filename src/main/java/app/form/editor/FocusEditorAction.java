/*
 * Moves keyboard focus to the owner's section box, but only while that box is enabled; when it is
 * disabled, the action does nothing.
 */
package app.form.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FocusEditorAction extends AbstractAction {

    private FormEditorPanel owner;


    FocusEditorAction(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (owner.sectionBox.isEnabled()) {
            owner.sectionBox.grabFocus();
        }
    }

}
