package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LookupApplyListener implements ActionListener {
   private MainFrame dialog;

   LookupApplyListener(MainFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.onSectionChanged();
   }
}
