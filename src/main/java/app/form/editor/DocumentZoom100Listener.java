/*
 * Unless the owner is busy, sets the document formatting's view mode to 1; Zoom100Listener instead
 * passes 1 to the owner panel.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocumentZoom100Listener implements ActionListener {

    private FormEditorPanel owner;


    DocumentZoom100Listener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!owner.busy) {
            owner.document.getFormatting().setViewMode((byte) 1);
        }
    }

}
