package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener2 implements ActionListener {
   private MainWindow panel;

   DialogCloseListener2(MainWindow desktop) {
   }

   public final void actionPerformed(ActionEvent event) {
      // Dispatches its own fixed action code, which differs from the opening listener's code.
      AppStart.getSession().performAction(704019);
   }
}
