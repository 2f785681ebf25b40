/*
 * Action listener that calls exportTemplateToWord(true) on the owner; HidePanelAction is its
 * counterpart and passes false.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowPanelAction implements ActionListener {

   private DocumentFrame owner;
   
   ShowPanelAction(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
     owner.exportTemplateToWord(true);
   }
   
}
