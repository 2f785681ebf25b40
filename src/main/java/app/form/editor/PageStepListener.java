/*
 * Same step as NextPageListener: currentPage plus 1 on the front side, minus 1 otherwise, passed
 * to goToPage with false.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageStepListener implements ActionListener {

    private FormEditorPanel owner;


    PageStepListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.goToPage(owner.currentPage + (owner.frontSide ? 1 : -1), false);
    }

}
