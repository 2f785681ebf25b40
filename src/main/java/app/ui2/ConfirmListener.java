package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener {
   private YearPickerFrame frame;

   ConfirmListener(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.frame.applySelection();
   }
}
