/*
 * Action listener that sends every action event from its source to the owner frame's
 * note-including copy routine, without reading the event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameCopyWithNoteListener implements ActionListener {

   private DocumentFrame owner;
   
   FrameCopyWithNoteListener(DocumentFrame frame) {
      owner = frame;
   }
   
   /**
    * Calls copyText with true; FrameCopyListener passes false.
    */
   public final void actionPerformed(ActionEvent e) {
     owner.copyText(true);
   }
   
}
