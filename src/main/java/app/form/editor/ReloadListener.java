/*
 * Unless the owner's busy flag is set, asks the document formatting to reload everything;
 * ReloadAction instead calls the owner's execute.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener implements ActionListener {

    private FormEditorPanel owner;


    ReloadListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!owner.busy) {
            owner.document.getFormatting().reloadAll();
        }
    }

}
