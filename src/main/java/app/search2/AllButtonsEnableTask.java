/*
 * Runnable that sets the login, proxy and exit buttons of a LoginFrame to one enabled state in a
 * single run; the forget button and the fields are not touched.
 */
package app.search2;

final class AllButtonsEnableTask implements Runnable {
   private LoginFrame frame;
   private boolean enabled;

   AllButtonsEnableTask(LoginFrame p_frame, boolean p_enabled) {
      this.frame = p_frame;
      this.enabled = p_enabled;
   }

   @Override
   public final void run() {
      this.frame.loginButton.setEnabled(this.enabled);
      this.frame.proxyButton.setEnabled(this.enabled);
      this.frame.exitButton.setEnabled(this.enabled);
   }
}
