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
      owner.updateWebVisibility();
      owner.updateNavButtons();
      owner.setTocSelected(owner.document.isCompared());
      owner.setLeftPaneVisible(!owner.document.getNavigatorVisible());
      // Only a single time state sets the date; an alternate page model is reset first,
      // clearing tokens and cursors.
      if (owner.document.getTimeStates().length == 1) {
         if (owner.pageView.getDocument().isAlternate()) {
          owner.pageView.getDocument().setAlternate(false);
          owner.pageView.getDocument().setTokens((Vector)null);
          owner.pageView.getDocument().setCursors((YearRange[])null);
         }
         owner.setDate(owner.document.getTimeStates()[0]);
      }
      // Highlights and the selection are cleared on every refresh.
      owner.pageView.getDocument().refreshAllOf(HighlightType.ALL, false);
      owner.pageView.setSelecting(false);
      owner.restorePreviousDate();
      owner.updateSearchState();
   }
   
}
