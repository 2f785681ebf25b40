package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog without saving.
 */
final class CancelListener implements ActionListener{

    private SaveSearchDialog dialog;

    CancelListener(SaveSearchDialog _dialog){dialog = _dialog;}

    /**
     * Disposes without setting result, so getResult stays resultNone from the constructor.
     */
    public final void actionPerformed(ActionEvent e) {
        //bezáráar csak
        dialog.dispose();
    }
}
