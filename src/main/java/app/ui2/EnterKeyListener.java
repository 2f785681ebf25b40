package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener extends KeyAdapter  {
   
   private DocumentFrame owner;
   
   EnterKeyListener(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void keyPressed(KeyEvent e) {
     // Enter moves to the search panel only while the search bar is hidden.
     if ((e.getKeyCode() == KeyEvent.VK_ENTER) && !(owner.searchBar.isVisible())) {
       owner.focusSearchPanel();
     }
   }
  
}
