/*
 * Key listener for the year combo box that splits each key stroke: typed characters go to
 * filterYearKey, releases go to onYearKey.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LookupComboKeyListener extends KeyAdapter {
   private LawSearchFrame dialog;

   LookupComboKeyListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyTyped(KeyEvent event) {
      this.dialog.filterYearKey(event);
   }

   @Override
   public final void keyReleased(KeyEvent event) {
      this.dialog.onYearKey(event);
   }

   @Override
   public final void keyPressed(KeyEvent event) {
      // Enter searches only while the popup is closed, so Enter inside an open list is left to the
      // combo box to pick an item.
      if (event.getKeyCode() == KeyEvent.VK_ENTER && !this.dialog.yearField.isPopupVisible()) {
         LawSearchFrame.triggerSearch(this.dialog, true);
      }

   }
}
