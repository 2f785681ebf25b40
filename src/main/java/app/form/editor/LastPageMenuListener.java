package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LastPageMenuListener implements ActionListener {

    private FormEditorPanel owner;


    LastPageMenuListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Same target as LastPageListener: with 5 pages, index 4 on the front side and -5
        // otherwise.
        owner.goToPage(owner.frontSide ? owner.pageCount - 1 : -owner.pageCount, false);
    }

}
