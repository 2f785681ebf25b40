/*
 * Same target as FirstPageListener: page 0 when the owner is on its front side, -1 otherwise, with
 * false passed to goToPage.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GoToFirstPageListener implements ActionListener {

    private FormEditorPanel owner;


    GoToFirstPageListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.goToPage(owner.frontSide ? 0 : -1, false);
    }

}
