/*
 * Runnable queued by ButtonRolloverListener on mouse exit. It clears the rollover flag on the
 * logo, close and banner button models together.
 */
package app.ui2;

final class RolloverOffTask implements Runnable {

   private ButtonRolloverListener outer;
   
   RolloverOffTask(ButtonRolloverListener outer) {
      this.outer = outer;
   }
   
   public final void run() {
      outer.owner.logoButton.getModel().setRollover(false);
      outer.owner.closeLabel.getModel().setRollover(false);
      outer.owner.bannerButton.getModel().setRollover(false);
   }
   
}
