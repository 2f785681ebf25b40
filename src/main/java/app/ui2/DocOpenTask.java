/*
 * Runnable that shows the key string as an info message over the owner frame through AppUtils.
 */
package app.ui2;

import app.util.AppUtils;

final class DocOpenTask implements Runnable {

   private DocumentFrame owner;
   private String key;
   
   DocOpenTask(DocumentFrame frame, String key) {
      owner = frame;
      this.key = key;
   }
      
   public final void run() {
      AppUtils.showInfoMessage(owner, key); 
   }
   
}
