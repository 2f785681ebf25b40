/*
 * Action listener that tells the search frame, through onIssuerChanged, that the issuer choice
 * changed.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LookupResetListener implements ActionListener {
   private LawSearchFrame dialog;

   LookupResetListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.onIssuerChanged();
   }
}
