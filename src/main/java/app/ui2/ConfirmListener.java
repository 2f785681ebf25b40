/*
 * Action listener that forwards each press of its button to the year picker frame, whose
 * applySelection does all of the work.
 */
package app.ui2;

import app.search2.EntryDialog.YearPickerFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ConfirmListener implements ActionListener {
   private YearPickerFrame frame;

   public ConfirmListener(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.frame.applySelection();
   }
}
