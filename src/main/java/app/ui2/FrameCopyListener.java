/*
 * Action listener that sends every action event from its source to the owner frame's copy routine,
 * without reading the event's details.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameCopyListener implements ActionListener {

   private DocumentFrame owner;
   
   FrameCopyListener(DocumentFrame frame) {
      owner = frame;
   }
   
   /**
    * Calls copyText with false; FrameCopyWithNoteListener passes true.
    */
   public final void actionPerformed(ActionEvent e) {
     owner.copyText(false);
   }
   
}
