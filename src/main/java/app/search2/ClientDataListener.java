/*
 * Opens the client data dialog on any action event; the window passed to the constructor plays no
 * part in it.
 */
package app.search2;

import app.form.values.ClientDataDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClientDataListener implements ActionListener {
   private MainWindow panel;

   ClientDataListener(MainWindow desktop) {
   }

   public final void actionPerformed(ActionEvent event) {
      ClientDataDialog.openDialog();
   }
}
