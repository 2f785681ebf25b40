/*
 * Runnable that sets the progress bar to zero, then sends a null text through setProgressText so
 * the text is hidden.
 */
package app.search2;

final class ResetProgressTask implements Runnable {
   private LoginFrame frame;

   ResetProgressTask(LoginFrame p_frame) {
      this.frame = p_frame;
   }

   @Override
   public final void run() {
      this.frame.progressBar.setValue(0);
      this.frame.setProgressText((String)null);
   }
}
