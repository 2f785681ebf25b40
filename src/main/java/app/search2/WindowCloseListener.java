/*
 * Window listener that asks the frame's controller to quit when the user closes the login window,
 * the same as the exit button.
 */
package app.search2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
   private LoginFrame frame;

   WindowCloseListener(LoginFrame p_frame) {
      this.frame = p_frame;
   }

   @Override
   public final void windowClosing(WindowEvent e) {
      this.frame.controller.quit();
   }
}
