/*
 * Hands each action event to the print preview passed to the constructor, which rebuilds its
 * display in updatePreview; nothing but that one reference is stored here.
 */
package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewRefreshListener implements ActionListener {

    /** PrintPreview object */
    private PrintPreview printPreview = null;

    /**
     * PreviewRefreshListener constructor.
     */
    PreviewRefreshListener(PrintPreview printPreview) {
        super();
        this.printPreview = printPreview;
    }

    /**
     * Frissiti az elonezetet.
     *
     * @param e ActionEvent
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        printPreview.updatePreview();
    }
}
