/*
 * Action listener for the exit button: any action asks the frame's controller to quit, the same
 * call WindowCloseListener makes.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
   private LoginFrame frame;

   CancelActionListener(LoginFrame p_frame) {
      this.frame = p_frame;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.frame.controller.quit();
   }
}
