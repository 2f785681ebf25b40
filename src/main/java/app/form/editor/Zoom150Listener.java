/*
 * Sets the owner panel's view mode to 6 on each action; no busy check applies, and the event is
 * not read.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Zoom150Listener implements ActionListener {

    private FormEditorPanel owner;


    Zoom150Listener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.setViewMode((byte) 6);
    }

}
