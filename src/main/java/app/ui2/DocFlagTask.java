package app.ui2;

final class DocFlagTask implements Runnable {

   private DocumentFrame owner;
   private boolean newWindow;
   
   DocFlagTask(DocumentFrame frame, boolean newWindow) {
      owner = frame;
      this.newWindow = newWindow;
   }
      
   /**
    * Defers DocumentFrame.openInMainWindow for the owner with the newWindow choice captured at construction.
    */
   public final void run() {
      DocumentFrame.openInMainWindow(owner, newWindow, null);
   }
   
}
