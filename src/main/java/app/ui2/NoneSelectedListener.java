package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoneSelectedListener implements ActionListener {
   private YearPickerFrame frame;

   NoneSelectedListener(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.frame.model.uncheckAll();
      this.frame.yearList.updateUI();
   }
}
