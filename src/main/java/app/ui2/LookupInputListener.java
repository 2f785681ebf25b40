package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LookupInputListener extends KeyAdapter {
   private MainFrame dialog;

   LookupInputListener(MainFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyTyped(KeyEvent event) {
      this.dialog.onEnterKeyReleased(event);
   }
}
