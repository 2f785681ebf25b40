/*
 * Keyboard handling for SuggestField. Up and Down open the popup when there are results and move
 * the selection with wrap-around. Escape clears the text first, and on empty text closes the
 * popup. Enter picks the selected match while the popup is visible.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import app.reference.CommMatch;
import app.util.StringUtils;

final class SuggestKeyListener
extends KeyAdapter {
   private SuggestField owner;

   SuggestKeyListener(SuggestField owner) {
      this.owner = owner;
   }

   @Override
   public final void keyPressed(KeyEvent keyEvent) {
      if (keyEvent.isConsumed()) {
         return;
      }
      switch (keyEvent.getKeyCode()) {
         // Key codes 38 and 40 are VK_UP and VK_DOWN; both are consumed on press whether or not
         // the popup opens.
         case 38: {
            if (this.owner.showPopup()) {
               this.owner.moveSelection(-1);
            }
            keyEvent.consume();
            break;
         }
         case 40: {
            if (this.owner.showPopup()) {
               this.owner.moveSelection(1);
            }
            keyEvent.consume();
         }
      }
   }

   @Override
   public final void keyReleased(KeyEvent keyEvent) {
      switch (keyEvent.getKeyCode()) {
         // 27 is VK_ESCAPE. When there is text, it is cleared and refiltered; a later Escape on
         // empty text hides the popup.
         case 27: {
            if (StringUtils.isNotEmpty(this.owner.getText())) {
               this.owner.setText("");
               this.owner.refreshResults();
               break;
            }
            this.owner.hidePopup();
            break;
         }
         // 10 is VK_ENTER. The event is consumed even when no match was picked.
         case 10: {
            if (this.owner.isPopupVisible() && this.owner.model.getSize() > 0) {
               this.owner.selectResult((CommMatch)this.owner.list.getSelectedValue());
            }
            keyEvent.consume();
         }
      }
   }
}
