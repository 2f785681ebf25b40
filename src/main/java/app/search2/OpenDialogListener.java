/*
 * Opens a new NotesDialog each time an action event arrives.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDialogListener implements ActionListener {

    private MainWindow owner;

    OpenDialogListener(MainWindow controller) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        new NotesDialog();
    }
}
