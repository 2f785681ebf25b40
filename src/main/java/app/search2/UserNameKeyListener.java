/*
 * Enter in the name field clicks login when both fields still match the values stored by the last
 * display call, and otherwise moves focus to the password field.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class UserNameKeyListener extends KeyAdapter {
   private LoginFrame frame;

   UserNameKeyListener(LoginFrame p_frame) {
      this.frame = p_frame;
   }

   @Override
   public final void keyReleased(KeyEvent e) {
      if(e.getKeyCode() == KeyEvent.VK_ENTER) {
         if(this.frame.savedUserName.equals(this.frame.nameField.getText()) && this.frame.savedPassword.equals(new String(this.frame.passwordField.getPassword()))) {
            this.frame.loginButton.doClick();
         } else {
            this.frame.passwordField.grabFocus();
         }
      }

      // Runs on every key release, so clearing both fields resets the button text at once.
      this.frame.updateButtonState();
   }
}
