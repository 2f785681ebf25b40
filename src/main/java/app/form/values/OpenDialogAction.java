/*
 * Ignores the event and opens the client data dialog through the static openDialog.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDialogAction implements ActionListener {
    @Override
    public final void actionPerformed(ActionEvent e) {
           ClientDataDialog.openDialog();
    }
}
