package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReadyAction implements ActionListener {

   private DocumentFrame owner;
   
   ReadyAction(DocumentFrame frame) {
      owner = frame;
   }
   
   /**
    * Any action event from the source navigates the owner forward.
    */
   public final void actionPerformed(ActionEvent e) {
      owner.navigateForward();
   }

}
