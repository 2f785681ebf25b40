/*
 * Key listener for the number combo box: typed characters are filtered by filterTypedChar and each
 * key release is passed to onNumberKey.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LookupFieldKeyListener extends KeyAdapter {
   private LawSearchFrame dialog;

   LookupFieldKeyListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyReleased(KeyEvent event) {
      this.dialog.onNumberKey(event);
   }

   @Override
   public final void keyTyped(KeyEvent event) {
      this.dialog.filterTypedChar(event);
   }

   @Override
   public final void keyPressed(KeyEvent event) {
      // Enter only searches when the popup is closed, so while the list is open Enter is left to
      // the combo box to choose an entry.
      if (event.getKeyCode() == KeyEvent.VK_ENTER && !this.dialog.numberField.isPopupVisible()) {
         LawSearchFrame.triggerSearch(this.dialog, true);
      }

   }
}
