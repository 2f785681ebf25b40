package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "next change" button and menu item of the document window: in a comparison of two time
 * states it scrolls to the changed row after the current position.
 */
final class NextChangeListener implements ActionListener {

   private DocumentFrame owner;
   
   NextChangeListener(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
      owner.goNext();
   }

}
