/*
 * Action listener that forwards every action event to the owner frame's onHidden method.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OnHiddenAction implements ActionListener {

   private DocumentFrame owner;
   
   OnHiddenAction(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
     owner.onHidden();
   }
   
}
