/*
 * Shows help for the owning window whenever the bound action fires, by passing the stored window
 * to MainWindow.showHelp.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpListener implements ActionListener {
   private MainWindow panel;

   HelpListener(MainWindow desktop) {
      this.panel = desktop;
   }

   public final void actionPerformed(ActionEvent event) {
      MainWindow.showHelp(this.panel);
   }
}
