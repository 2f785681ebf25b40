package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener that starts a search on Enter, unless the law combo box's popup is showing and
 * should get the key itself.
 */
final class LookupPopupKeyListener extends KeyAdapter {
   private LawSearchFrame dialog;

   LookupPopupKeyListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyPressed(KeyEvent event) {
      if (event.getKeyCode() == KeyEvent.VK_ENTER && !this.dialog.lawCombo.isPopupVisible()) {
         LawSearchFrame.triggerSearch(this.dialog, true);
      }

   }
}
