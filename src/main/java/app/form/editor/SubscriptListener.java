package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubscriptListener implements ActionListener {

    private FormEditorPanel owner;


    SubscriptListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!owner.busy) {
            // Only when owner.busy is clear: the superscript button is deselected first, then the
            // style buttons are applied to the edited text.
            owner.superscriptButton.setSelected(false);
            owner.document.getFormatting().applyStyleButtons();
        }
    }

}
