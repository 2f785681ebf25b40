/*
 * Action listener that schedules a search, but skips it while the search frame's busy flag is set.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LookupUpdateListener implements ActionListener {
   private LawSearchFrame dialog;

   LookupUpdateListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      if (!this.dialog.busy) {
         this.dialog.scheduleSearch();
      }

   }
}
