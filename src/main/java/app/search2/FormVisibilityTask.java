/*
 * Runnable that shows or hides the LoginFrame's form panel with all its fields and buttons;
 * LoginFrame.setFormVisible hands it to ProgressSupport.runOnEdtOrNow.
 */
package app.search2;

final class FormVisibilityTask implements Runnable {
   private LoginFrame frame;
   private boolean visibility;

   FormVisibilityTask(LoginFrame p_frame, boolean p_visibility) {
      this.frame = p_frame;
      this.visibility = p_visibility;
   }

   @Override
   public final void run() {
      this.frame.formPanel.setVisible(this.visibility);
   }
}
