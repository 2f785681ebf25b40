package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button handler. Applying the settings and closing the dialog both happen in applySettings, so
 * this class holds only the dialog reference.
 */
final class ApplyButtonListener implements ActionListener {

    /** PrintOptionsDialog object */
    private PrintOptionsDialog dialog = null;

    /**
     * ApplyButtonListener constructor.
     */
    ApplyButtonListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Gyakorlatilag csak attoltja a kezeles a
     * PrintOptionsDialog objektumra, aki alkalmazza
     * az uj beallitasokat.
     *
     * @param e ActionEvent
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.applySettings();
    }
}
