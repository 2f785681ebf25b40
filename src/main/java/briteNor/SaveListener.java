package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the search under the name given in the dialog.
 */
final class SaveListener  implements ActionListener {

    /**
     * Shared by the Save button and the name field, so Enter validates the same way.
     */
    private SaveSearchDialog dialog;

    SaveListener(SaveSearchDialog _dialog){dialog = _dialog;}

    public  final void actionPerformed(ActionEvent e) {
        dialog.validateAndSave();
    }
}
