/*
 * Switches the document formatting to non-editable, repaints it and then the page view, and
 * finally sets the owner's view mode to 0; no busy check guards these steps.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepaintListener implements ActionListener {

    private FormEditorPanel owner;


    RepaintListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.document.getFormatting().setEditable(false);
        owner.document.getFormatting().repaint();
        owner.document.getPageView().repaint();
        owner.setViewMode((byte) 0);
    }

}
