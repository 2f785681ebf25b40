/*
 * Focus listener that opens the owning SuggestField's suggestion popup when the field gains focus,
 * provided there are results to show.
 */
package jComponents;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SuggestFocusListener
extends FocusAdapter {
   private SuggestField owner;

   SuggestFocusListener(SuggestField owner) {
      this.owner = owner;
   }

   @Override
   public final void focusGained(FocusEvent e) {
      this.owner.showPopup();
   }
}
