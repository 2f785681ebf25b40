/*
 * Sets the owner panel's view mode to 3 with no busy check; DocumentFitWidthListener sends 3 to
 * the formatting.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FitWidthListener implements ActionListener {

    private FormEditorPanel owner;


    FitWidthListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.setViewMode((byte) 3);
    }

}
