/*
 * Moves the owning window back one page when the bound action fires, by passing the stored window
 * to MainWindow.previousPage.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrevPageListener implements ActionListener {
   private MainWindow panel;

   PrevPageListener(MainWindow desktop) {
      this.panel = desktop;
   }

   public final void actionPerformed(ActionEvent event) {
      MainWindow.previousPage(this.panel);
   }
}
