package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LookupRefreshListener implements ActionListener {
   private MainFrame dialog;

   LookupRefreshListener(MainFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.resetAll();
   }
}
