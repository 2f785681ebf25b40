/*
 * Forwards a button press to the print preview given at construction, whose updatePreview
 * refreshes what is shown; the listener keeps no state besides that reference.
 */
package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewButtonListener implements ActionListener {

    /** PrintPreview object */
    private PrintPreview printPreview = null;

    /**
     * PreviewButtonListener constructor.
     */
    PreviewButtonListener(PrintPreview printPreview) {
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
