/*
 * Action listener that reports a change to the law search frame through onLawChanged, which holds
 * all of the handling.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LookupClearListener implements ActionListener {
   private LawSearchFrame dialog;

   LookupClearListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.onLawChanged();
   }
}
