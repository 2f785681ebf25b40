/*
 * Runnable that sets the progress bar's text and paints the text only when it is non-null; a null
 * text, as ResetProgressTask sends, hides it.
 */
package app.search2;

final class ProgressTextTask implements Runnable {
   private LoginFrame frame;
   private String text;

   ProgressTextTask(LoginFrame p_frame, String p_text) {
      this.frame = p_frame;
      this.text = p_text;
   }

   @Override
   public final void run() {
      this.frame.progressBar.setString(this.text);
      this.frame.progressBar.setStringPainted(this.text != null);
   }
}
