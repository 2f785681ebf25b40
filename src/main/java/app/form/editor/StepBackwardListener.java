/*
 * The reverse of NextPageListener: currentPage minus 1 on the front side and plus 1 otherwise, so
 * from page 3 it goes to 2 or 4.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StepBackwardListener implements ActionListener {

    private FormEditorPanel owner;


    StepBackwardListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.goToPage(owner.currentPage + (owner.frontSide ? -1 : 1), false);
    }

}
