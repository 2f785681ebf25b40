package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowListener implements ActionListener {

    private FormEditorPanel owner;


    ShowListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Calls the owner's showXml() with no owner.busy check.
        owner.showXml();
    }

}
