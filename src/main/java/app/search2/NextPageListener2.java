package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextPageListener2 implements ActionListener {
   private DesktopController panel;

   NextPageListener2(DesktopController desktop) {
      this.panel = desktop;
   }

   public final void actionPerformed(ActionEvent event) {
      // Delegates forward paging to the controller; this listener does no bounds check.
      DesktopController.nextPage(this.panel);
   }
}
