/*
 * Focus listener that tells the search frame, through onNumberFocusGained, that its number field
 * received the focus.
 */
package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class LookupFocusGainedListener extends FocusAdapter {
   private LawSearchFrame dialog;

   LookupFocusGainedListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void focusGained(FocusEvent event) {
      this.dialog.onNumberFocusGained();
   }
}
