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
      // Space (32) and Enter (10) both start a search. Up (38) and down (40) move the list
      // selection and are consumed so nothing else handles them.
      case 32:
      case 10:
         LawSearchFrame.triggerSearch(this.dialog, true);
         return;
      case 38:
         LawSearchFrame.moveListSelection(this.dialog, true);
         event.consume();
         return;
      case 40:
         LawSearchFrame.moveListSelection(this.dialog, false);
         event.consume();
         return;
      default:
      }
   }
}
