/*
 * Runnable queued by ButtonRolloverListener on mouse entry. It sets the rollover flag on the logo,
 * close and banner button models together.
 */
package app.ui2;

final class RolloverOnTask implements Runnable {

   private ButtonRolloverListener outer;
   
   RolloverOnTask(ButtonRolloverListener outer) {
      this.outer = outer;
   }
   
   public final void run() {
      outer.owner.logoButton.getModel().setRollover(true);
      outer.owner.closeLabel.getModel().setRollover(true);
      outer.owner.bannerButton.getModel().setRollover(true);
   }
   
}
