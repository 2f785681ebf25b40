/*
 * Focus listener that tells the search frame, through onYearFocusGained, that its year field
 * received the focus.
 */
package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class LookupFocusInListener extends FocusAdapter {
   private LawSearchFrame dialog;

   LookupFocusInListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void focusGained(FocusEvent event) {
      this.dialog.onYearFocusGained();
   }
}
