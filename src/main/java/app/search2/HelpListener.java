package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpListener implements ActionListener {
   private DesktopController panel;

   HelpListener(DesktopController desktop) {
      this.panel = desktop;
   }

   /**
    * Shows help through the static controller call, passing the stored controller.
    */
   public final void actionPerformed(ActionEvent event) {
      DesktopController.showHelp(this.panel);
   }
}
