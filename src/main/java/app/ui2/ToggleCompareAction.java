/*
 * Action listener that toggles comparison in the owner frame on each action, passing a null
 * YearRange to toggleCompare.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.loader.YearRange;

final class ToggleCompareAction implements ActionListener {

   private DocumentFrame owner;
   
   ToggleCompareAction(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
      owner.toggleCompare((YearRange)null);
   }

}
