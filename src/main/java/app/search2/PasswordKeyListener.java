/*
 * Enter in the password field clicks the login button, and every key release refreshes the login
 * button's text.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordKeyListener extends KeyAdapter {
   private boolean enterPressed = false;
   private LoginFrame frame;

   PasswordKeyListener(LoginFrame p_frame) {
      this.frame = p_frame;
   }

   @Override
   public final void keyPressed(KeyEvent e) {
      if(e.getKeyCode() == KeyEvent.VK_ENTER) {
         // The flag requires the Enter press to reach this field as well, so a release whose press
         // went to another component does not click login.
         this.enterPressed = true;
      }

   }

   @Override
   public final void keyReleased(KeyEvent e) {
      if(this.enterPressed && e.getKeyCode() == KeyEvent.VK_ENTER) {
         this.enterPressed = false;
         // doClick fires nothing while the login button is disabled.
         this.frame.loginButton.doClick();
      }

      this.frame.updateButtonState();
   }
}
