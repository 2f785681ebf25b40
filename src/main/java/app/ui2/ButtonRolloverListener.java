/*
 * Mouse listener that mirrors hover and press state onto the owner frame's logo, close and banner
 * buttons. Each handler consumes the event and queues the matching task (RolloverOnTask,
 * RolloverOffTask, PressOnTask or PressOffTask) on the Swing event thread.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class ButtonRolloverListener extends MouseAdapter {

   /**
    * Package-visible so the queued tasks can reach the owner's buttons through outer.owner.
    */
   final DocumentFrame owner;
   
   ButtonRolloverListener(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void mouseEntered(MouseEvent e) {
      e.consume();
      SwingUtilities.invokeLater(new RolloverOnTask(this));
   }
   
   public final void mouseExited(MouseEvent e) {
      e.consume();
      SwingUtilities.invokeLater(new RolloverOffTask(this));
   }
   
   public final void mousePressed(MouseEvent e) {
      e.consume();
      SwingUtilities.invokeLater(new PressOnTask(this));
   }
   
   public final void mouseReleased(MouseEvent e) {
      e.consume();
      SwingUtilities.invokeLater(new PressOffTask(this));
   }

}
