package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeFourListener implements ActionListener {

    private FormEditorPanel owner;


    ModeFourListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Skipped while owner.busy is set; otherwise applies mode four to the document view.
        if (!owner.busy) {
            owner.document.getFormatting().applyModeFour();
        }
    }

}
