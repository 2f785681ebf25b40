/*
 * Goes to page 0 when the owner is on its front side and to -1 otherwise, passing false to
 * goToPage.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstPageListener implements ActionListener {

    private FormEditorPanel owner;


    FirstPageListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.goToPage(owner.frontSide ? 0 : -1, false);
    }

}
