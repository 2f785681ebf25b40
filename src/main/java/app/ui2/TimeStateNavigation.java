package app.ui2;

import app.loader.ComparisonTask;

/**
 * Shows the document at the time states of the history entry stepped to: two states are compared
 * as onCommit compares them, the compare toggle set from the entry; one is set as DocumentRefreshTask
 * sets it, the comparison header hidden, and the rows are built again for it at the entry's row.
 * Loading is cleared at the end.
 */
final class TimeStateNavigation implements Runnable {

   private DocumentFrame owner;
   
   TimeStateNavigation(DocumentFrame frame) {
      owner = frame;
   }
      
   public final void run() {
      if (owner.document.getTimeStates().length == 2) {
         ComparisonTask.runCompare(owner.document.getTimeStates(), owner.pageView.getDocument(), owner.stateHistory);
         owner.setTocSelected(owner.document.isCompared());
      } else {
         new DocumentRefreshTask(owner).run();
         owner.refreshSummaryText();
         owner.refreshViewState(false, true, false);
      }
      owner.setWaiting(false);
   }
   
}
