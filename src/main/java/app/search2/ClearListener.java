/*
 * Clears the owning window's fields when the bound action fires, through MainWindow's static
 * clearFields helper.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearListener implements ActionListener {
   private MainWindow panel;

   ClearListener(MainWindow desktop) {
      this.panel = desktop;
   }

   public final void actionPerformed(ActionEvent event) {
      MainWindow.clearFields(this.panel);
   }
}
