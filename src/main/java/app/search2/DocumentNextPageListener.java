/*
 * Moves the owning window to its next page when the bound action fires, by passing the stored
 * window to MainWindow.nextPage.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocumentNextPageListener implements ActionListener {
   private MainWindow panel;

   DocumentNextPageListener(MainWindow desktop) {
      this.panel = desktop;
   }

   public final void actionPerformed(ActionEvent event) {
      MainWindow.nextPage(this.panel);
   }
}
