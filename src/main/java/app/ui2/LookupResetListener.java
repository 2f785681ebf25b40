package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LookupResetListener implements ActionListener {
   private MainFrame dialog;

   LookupResetListener(MainFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.getIconizedFrames();
   }
}
