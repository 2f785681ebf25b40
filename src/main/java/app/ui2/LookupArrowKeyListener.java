package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LookupArrowKeyListener extends KeyAdapter {
   private LawSearchFrame dialog;

   LookupArrowKeyListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyPressed(KeyEvent event) {
      switch(event.getKeyCode()) {
      // Space and Enter both start a search. Up and down move the list
      // selection and are consumed so nothing else handles them.
      case KeyEvent.VK_SPACE:
      case KeyEvent.VK_ENTER:
         LawSearchFrame.triggerSearch(this.dialog, true);
         return;
      case KeyEvent.VK_UP:
         LawSearchFrame.moveListSelection(this.dialog, true);
         event.consume();
         return;
      case KeyEvent.VK_DOWN:
         LawSearchFrame.moveListSelection(this.dialog, false);
         event.consume();
         return;
      default:
      }
   }
}
