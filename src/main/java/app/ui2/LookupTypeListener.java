/*
 * Key listener that passes every typed key to the search frame's onEnterKeyPressed, which filters
 * them itself.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LookupTypeListener extends KeyAdapter {
   private LawSearchFrame dialog;

   LookupTypeListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyTyped(KeyEvent event) {
      this.dialog.onEnterKeyPressed(event);
   }
}
