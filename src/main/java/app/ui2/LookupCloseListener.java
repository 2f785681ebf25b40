/*
 * Action listener that starts a search through the frame's static triggerSearch, passing false
 * where the Enter key listeners pass true.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LookupCloseListener implements ActionListener {
   private LawSearchFrame dialog;

   LookupCloseListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      LawSearchFrame.triggerSearch(dialog, false);
   }
}
