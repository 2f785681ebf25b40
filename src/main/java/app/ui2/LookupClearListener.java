package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LookupClearListener implements ActionListener {
   private MainFrame dialog;

   LookupClearListener(MainFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.onLawChanged();
   }
}
