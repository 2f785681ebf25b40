/*
 * Unless the owner's busy flag is set, asks the document formatting to export everything; while
 * busy, the action is ignored.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportListener implements ActionListener {

    private FormEditorPanel owner;


    ExportListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!owner.busy) {
            owner.document.getFormatting().exportAll();
        }
    }

}
