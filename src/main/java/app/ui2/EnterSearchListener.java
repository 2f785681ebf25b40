/*
 * Key listener that runs DocumentFrame.performSearch for the owner on each Enter press. It ignores
 * other keys and does not consume the event.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterSearchListener extends KeyAdapter {

   private DocumentFrame owner;
  
   EnterSearchListener(DocumentFrame frame) {
      owner = frame;
   }

   public final void keyPressed(KeyEvent e) {
     if (e.getKeyCode() == KeyEvent.VK_ENTER) {
       DocumentFrame.performSearch(owner);
     }
   }
   
}
