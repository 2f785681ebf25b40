package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LookupEnterListener extends KeyAdapter {
   private LawSearchFrame dialog;

   LookupEnterListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyPressed(KeyEvent event) {
      // Enter runs the law search only when the law radio is enabled and selected.
      // Otherwise it runs the other search.
      if (event.getKeyCode() == KeyEvent.VK_ENTER) {
         if (this.dialog.lawRadio.isEnabled() && this.dialog.lawRadio.isSelected()) {
            LawSearchFrame.triggerSearch(this.dialog, true);
         } else {
            this.dialog.runSearch();
         }
      }

   }
}
