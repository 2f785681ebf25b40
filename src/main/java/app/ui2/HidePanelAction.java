/*
 * Action listener that calls exportTemplateToWord(false) on the owner; ShowPanelAction is its
 * counterpart and passes true.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HidePanelAction implements ActionListener {

   private DocumentFrame owner;
   
   HidePanelAction(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
     owner.exportTemplateToWord(false);
   }
   
}
