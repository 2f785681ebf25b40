/*
 * Key listener that passes every typed key, not only Enter, to the search frame's
 * onEnterKeyReleased, which decides what to do.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LookupInputListener extends KeyAdapter {
   private LawSearchFrame dialog;

   LookupInputListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyTyped(KeyEvent event) {
      this.dialog.onEnterKeyReleased(event);
   }
}
