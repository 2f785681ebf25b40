package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecalcListener implements ActionListener {

    private FormEditorPanel owner;


    RecalcListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Makes the same call as RecalcAction: both recalculate through the owner.
        owner.recalculate();
    }

}
