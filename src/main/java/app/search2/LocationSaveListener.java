/*
 * Saves the owning window's location when the bound action fires, by calling saveLocation on the
 * window given at construction.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LocationSaveListener implements ActionListener {
   private MainWindow panel;

   LocationSaveListener(MainWindow desktop) {
      this.panel = desktop;
   }

   public final void actionPerformed(ActionEvent event) {
      this.panel.saveLocation();
   }
}
