/*
 * Runnable that raises the login progress bar's value by one; the bar's model keeps the value at
 * or below the maximum.
 */
package app.search2;

final class ProgressIncrementTask implements Runnable {
   private LoginFrame frame;

   ProgressIncrementTask(LoginFrame p_frame) {
      this.frame = p_frame;
   }

   @Override
   public final void run() {
      this.frame.progressBar.setValue(this.frame.progressBar.getValue() + 1);
   }
}
