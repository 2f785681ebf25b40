/*
 * Runnable queued by ButtonRolloverListener on mouse press. It sets the pressed flag on the logo,
 * close and banner button models together.
 */
package app.ui2;

final class PressOnTask implements Runnable {

   private ButtonRolloverListener outer;
   
   PressOnTask(ButtonRolloverListener outer) {
      this.outer = outer;
   }
   
   public final void run() {
      outer.owner.logoButton.getModel().setPressed(true);
      outer.owner.closeLabel.getModel().setPressed(true);
      outer.owner.bannerButton.getModel().setPressed(true);
   }
   
}
