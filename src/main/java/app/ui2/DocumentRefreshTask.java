package app.ui2;

import java.util.Vector;

import app.loader.YearRange;
import app.search3.HighlightType;

final class DocumentRefreshTask implements Runnable {

   private DocumentFrame owner;
   
   DocumentRefreshTask(DocumentFrame frame) {
      owner = frame;
   }
      
   public final void run() {
      owner.resetCutoff();
      owner.resetButtons();
      owner.setTocSelected(owner.document.getIndex());
      owner.setLeftPaneVisible(owner.document.getDisplayCursor());
      // Only a single-element result sets the date; an alternate page model is reset first,
      // clearing tokens and cursors.
      if (owner.document.isAlternate().length == 1) {
         if (owner.pageView.getDocument().isAlternate()) {
          owner.pageView.getDocument().setAlternate(false);
          owner.pageView.getDocument().setTokens((Vector)null);
          owner.pageView.getDocument().setCursors((YearRange[])null);
         }
         owner.setDate(owner.document.isAlternate()[0]);
      }
      // Highlights and the state flag are cleared on every refresh.
      owner.pageView.getDocument().setHighlight(HighlightType.ALL, false);
      owner.pageView.getState().setFlag(false);
      owner.restorePreviousDate();
      owner.refreshMenus();
   }
   
}
