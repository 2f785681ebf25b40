package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button handler. It closes the dialog without storing anything, so the print settings stay
 * as they were before it opened.
 */
final class CancelButtonListener implements ActionListener {

    /** PrintOptionsDialog object */
    private PrintOptionsDialog dialog = null;

    /**
     * CancelButtonListener constructor.
     */
    CancelButtonListener(PrintOptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * @param e ActionEvent
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Gyakorlatilag csak attoltja a kezeles a
        // PrintOptionsDialog objektumra, aki bezarja
        // a dialogust.
        dialog.cancelDialog();
    }
}
