package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LookupConfirmKeyListener extends KeyAdapter {
   private MainFrame dialog;

   LookupConfirmKeyListener(MainFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyTyped(KeyEvent event) {
      // keyTyped reports Enter as the character '\n', not as key code 10.
      if (event.getKeyChar() == '\n') {
         MainFrame.triggerSearch(this.dialog, true);
      }

   }
}
