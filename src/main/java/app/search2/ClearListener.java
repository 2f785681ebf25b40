package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearListener implements ActionListener {
   private DesktopController panel;

   ClearListener(DesktopController desktop) {
      this.panel = desktop;
   }

   /**
    * Clears the controller's fields; the event's source and modifiers are ignored.
    */
   public final void actionPerformed(ActionEvent event) {
      DesktopController.clearFields(this.panel);
   }
}
