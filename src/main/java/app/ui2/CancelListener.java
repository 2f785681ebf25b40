/*
 * Button handler that forwards every click to the progress dialog's cancel method, which aborts
 * the print job and closes the dialog.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
	
	private PrintProgressDialog dialog;

    CancelListener(PrintProgressDialog progressDialog) {
        dialog = progressDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.cancel();
    }
}
