/*
 * Runnable that points the owner's document at a key and saves state. If the restore from history
 * succeeds, it re-enables the document and reapplies the date; the waiting state is cleared
 * whatever happens.
 */
package app.ui2;

import app.loader.YearRange;

final class DocLoadTask implements Runnable {

   private DocumentFrame owner;
   private String key;
   
   DocLoadTask(DocumentFrame frame, String key) {
      owner = frame;
      this.key = key;
   }
  
   public final void run() {
      owner.document.setLocation(key);
      owner.saveState();
      if (owner.tryRestoreFromHistory()) {
        owner.document.setEnabled(true);
        YearRange storedVersion = owner.pageView.getDocument().getCurrent();
        owner.chooseDate();
        owner.restorePreviousDate();
        // This is a reference comparison. A different YearRange object after the date steps forces
        // a full view-state refresh; otherwise only the stored index is restored.
        if (storedVersion != owner.pageView.getDocument().getCurrent()) {
          owner.refreshViewState(false, true, false);
        } else {
          DocumentFrame.restoreIndex(owner, owner.pageView.getDocument().getIndex());
        }
      }
      owner.setWaiting(false);
    }
   
}
