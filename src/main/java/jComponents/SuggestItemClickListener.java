/*
 * Mouse listener on the suggestion list. A click on a row passes that row's CommMatch to the
 * owning SuggestField's selectResult, which moves the view and closes the popup.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.reference.CommMatch;

final class SuggestItemClickListener
extends MouseAdapter {
   private SuggestField owner;

   SuggestItemClickListener(SuggestField owner) {
      this.owner = owner;
   }

   @Override
   public final void mouseClicked(MouseEvent e) {
      int index = this.owner.list.locationToIndex(e.getPoint());
      if (index >= 0) {
         CommMatch m = (CommMatch)this.owner.model.get(index);
         this.owner.selectResult(m);
      }
   }
}
