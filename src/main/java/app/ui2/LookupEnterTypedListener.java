/*
 * Starts a search through triggerSearch when the typed character is a newline; any other typed
 * character passes through without action.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LookupEnterTypedListener extends KeyAdapter {
   private LawSearchFrame dialog;

   LookupEnterTypedListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyTyped(KeyEvent event) {
      if (event.getKeyChar() == '\n') {
         LawSearchFrame.triggerSearch(this.dialog, true);
      }

   }
}
