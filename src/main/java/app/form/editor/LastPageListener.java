/*
 * Goes to the last page using the owner's current pageCount: with 8 pages, index 7 on the front
 * side and -8 otherwise.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LastPageListener implements ActionListener {

    private FormEditorPanel owner;


    LastPageListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.goToPage(owner.frontSide ? owner.pageCount - 1 : -owner.pageCount, false);
    }

}
