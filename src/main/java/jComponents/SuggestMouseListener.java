/*
 * Mouse listener that reopens the owning SuggestField's popup on any click in the field, provided
 * the current results are not empty.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SuggestMouseListener
extends MouseAdapter {
   private SuggestField owner;

   SuggestMouseListener(SuggestField owner) {
      this.owner = owner;
   }

   @Override
   public final void mouseClicked(MouseEvent e) {
      this.owner.showPopup();
   }
}
