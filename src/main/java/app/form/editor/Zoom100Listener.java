/*
 * Sets the owner panel's view mode to 1; DocumentZoom100Listener sends 1 to the document
 * formatting, and only when not busy.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Zoom100Listener implements ActionListener {

    private FormEditorPanel owner;


    Zoom100Listener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.setViewMode((byte) 1);
    }

}
