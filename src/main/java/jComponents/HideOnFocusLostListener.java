/*
 * Focus listener that hides the owning PagedResultList's popup menu when the list loses focus. It
 * then revalidates the list so its layout is recomputed.
 */
package jComponents;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class HideOnFocusLostListener
extends FocusAdapter {
   private PagedResultList owner;

   HideOnFocusLostListener(PagedResultList owner) {
      this.owner = owner;
   }

   @Override
   public final void focusLost(FocusEvent e) {
      this.owner.popupMenu.setVisible(false);
      this.owner.revalidate();
   }
}
