/*
 * Mouse listener that hides the owner frame's panel by calling setPanelVisible(false) on a click
 * with any mouse button.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CloseOnClickListener extends MouseAdapter {

   private DocumentFrame owner;
   
   CloseOnClickListener(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void mouseClicked(MouseEvent evt) {
     owner.setPanelVisible(false);
   }
   
}
