package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "previous change" button and menu item of the document window: in a comparison of two time
 * states it scrolls to the changed row before the current position.
 */
final class PreviousChangeListener implements ActionListener {

   private DocumentFrame owner;
   
   PreviousChangeListener(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
      owner.goPrevious();
   }

}
