/*
 * Action listener that starts the owner frame's print handling through onPrint on each action
 * event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FramePrintListener implements ActionListener  {

   private DocumentFrame owner;
   
   FramePrintListener(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
      owner.onPrint();
    }

}
