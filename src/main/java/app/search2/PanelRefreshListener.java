/*
 * Refreshes the owning window's catalog when the bound action fires, by calling refreshCatalog on
 * the window given at construction.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelRefreshListener implements ActionListener {
   private MainWindow panel;

   PanelRefreshListener(MainWindow desktop) {
      this.panel = desktop;
   }

   public final void actionPerformed(ActionEvent event) {
      this.panel.refreshCatalog();
   }
}
