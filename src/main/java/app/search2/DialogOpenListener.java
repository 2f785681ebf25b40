package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogOpenListener implements ActionListener {
   private MainWindow panel;

   DialogOpenListener(MainWindow desktop) {
   }

   public final void actionPerformed(ActionEvent event) {
      // Dispatches this fixed action code to the application singleton and ignores the event
      // itself.
      AppStart.getSession().performAction(704018);
   }
}
