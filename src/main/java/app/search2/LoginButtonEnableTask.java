/*
 * Runnable that enables or disables only the login button; LoginFrame.setLoginEnabled queues it
 * with SwingUtilities.invokeLater.
 */
package app.search2;

final class LoginButtonEnableTask implements Runnable {
   private LoginFrame frame;
   private boolean enabled;

   LoginButtonEnableTask(LoginFrame p_frame, boolean p_enabled) {
      this.frame = p_frame;
      this.enabled = p_enabled;
   }

   @Override
   public final void run() {
      this.frame.loginButton.setEnabled(this.enabled);
   }
}
