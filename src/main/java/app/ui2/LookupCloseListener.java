package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LookupCloseListener implements ActionListener {
   private MainFrame dialog;

   LookupCloseListener(MainFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      MainFrame.triggerSearch(dialog, false);
   }
}
