package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuperscriptListener implements ActionListener {

    private FormEditorPanel owner;


    SuperscriptListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!owner.busy) {
            // Only when owner.busy is clear: the subscript button is deselected first, then the
            // style buttons are applied to the edited text.
            owner.subscriptButton.setSelected(false);
            owner.document.getFormatting().applyStyleButtons();
        }
    }

}
