/*
 * Runnable that refreshes the owner's view with both flags true and then clears the waiting state.
 */
package app.ui2;

final class DocReloadTask implements Runnable {

   private DocumentFrame owner;
   
   DocReloadTask(DocumentFrame frame) {
      owner = frame;
   }
      
   public final void run() {
      owner.refreshView(true, true);
      owner.setWaiting(false);
   }
   
}
