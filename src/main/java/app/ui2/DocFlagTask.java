package app.ui2;

final class DocFlagTask implements Runnable {

   private DocumentFrame owner;
   private boolean flag;
   
   DocFlagTask(DocumentFrame frame, boolean flag) {
      owner = frame;
      this.flag = flag;
   }
      
   /**
    * Defers DocumentFrame.applyFlag for the owner with the flag captured at construction.
    */
   public final void run() {
      DocumentFrame.openInMainWindow(owner, flag, null);
   }
   
}
