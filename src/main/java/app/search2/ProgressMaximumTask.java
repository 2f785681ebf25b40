/*
 * Runnable that sets the login progress bar's maximum; LoginFrame.setProgressMaximum passes it to
 * ProgressSupport.runOnEdtOrNow.
 */
package app.search2;

final class ProgressMaximumTask implements Runnable {
   private LoginFrame frame;
   private int maximum;

   ProgressMaximumTask(LoginFrame p_frame, int p_maximum) {
      this.frame = p_frame;
      this.maximum = p_maximum;
   }

   @Override
   public final void run() {
      this.frame.progressBar.setMaximum(this.maximum);
   }
}
