/*
 * Action listener that starts a comparison in the owner frame on each action, passing a null typed
 * as YearRange.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.loader.YearRange;

final class StartCompareAction implements ActionListener {

   private DocumentFrame owner;
   
   StartCompareAction(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
      owner.startCompare((YearRange)null);
   }

}
