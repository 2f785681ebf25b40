/*
 * Action listener that unchecks every year in the picker's model and then calls updateUI on the
 * year list, so the list is redrawn with the new check states.
 */
package app.ui2;

import app.search2.EntryDialog.YearPickerFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class NoneSelectedListener implements ActionListener {
   private YearPickerFrame frame;

   public NoneSelectedListener(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.frame.model.uncheckAll();
      this.frame.yearList.updateUI();
   }
}
