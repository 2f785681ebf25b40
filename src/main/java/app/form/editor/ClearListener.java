/*
 * On an action, clears everything in the document formatting; while the owner's busy flag is set,
 * the action is ignored.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearListener implements ActionListener {

    private FormEditorPanel owner;


    ClearListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!owner.busy) {
            owner.document.getFormatting().clearAll();
        }
    }

}
