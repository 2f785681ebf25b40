/*
 * Releasing Enter while the remember checkbox has focus clicks the login button; unlike the
 * text-field listeners, it tracks no key press and leaves the button text alone.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class RememberKeyListener extends KeyAdapter {
   private LoginFrame frame;

   RememberKeyListener(LoginFrame p_frame) {
      this.frame = p_frame;
   }

   @Override
   public final void keyReleased(KeyEvent e) {
      if(e.getKeyCode() == KeyEvent.VK_ENTER) {
         this.frame.loginButton.doClick();
      }

   }
}
