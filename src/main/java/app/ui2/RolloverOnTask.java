package app.ui2;

final class RolloverOnTask implements Runnable {

   private ButtonRolloverListener outer;
   
   RolloverOnTask(ButtonRolloverListener outer) {
      this.outer = outer;
   }
   
   /**
    * Marks all three button models as rolled over, matching RolloverOffTask.
    */
   public final void run() {
      outer.owner.footerBar.getModel().setRollover(true);
      outer.owner.closeLabel.getModel().setRollover(true);
      outer.owner.findPalette.getModel().setRollover(true);
   }
   
}
