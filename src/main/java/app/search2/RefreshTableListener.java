/*
 * Refreshes the owning window's table when the bound action fires, by passing the stored window to
 * MainWindow.refreshTable.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshTableListener implements ActionListener {
   private MainWindow panel;

   RefreshTableListener(MainWindow desktop) {
      this.panel = desktop;
   }

   public final void actionPerformed(ActionEvent event) {
      MainWindow.refreshTable(this.panel);
   }
}
