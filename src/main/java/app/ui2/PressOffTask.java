/*
 * Runnable queued by ButtonRolloverListener on mouse release. It clears the pressed flag on the
 * logo, close and banner button models together.
 */
package app.ui2;

final class PressOffTask implements Runnable {

   private ButtonRolloverListener outer;
   
   PressOffTask(ButtonRolloverListener outer) {
      this.outer = outer;
   }
   
   public final void run() {
      outer.owner.logoButton.getModel().setPressed(false);
      outer.owner.closeLabel.getModel().setPressed(false);
      outer.owner.bannerButton.getModel().setPressed(false);
   }
   
}
