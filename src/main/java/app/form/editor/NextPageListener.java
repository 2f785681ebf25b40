/*
 * Steps one page: currentPage plus 1 on the front side and minus 1 otherwise, so from page 3 it
 * goes to 4 or 2.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextPageListener implements ActionListener {

    private FormEditorPanel owner;


    NextPageListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.goToPage(owner.currentPage + (owner.frontSide ? 1 : -1), false);
    }

}
