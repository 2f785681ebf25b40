package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogOpenListener implements ActionListener {
   private MainWindow panel;

   DialogOpenListener(MainWindow desktop) {
   }

   public final void actionPerformed(ActionEvent event) {
      // Opens the product document 704018 (AppConfig.productIdA) and ignores the event itself.
      AppStart.getSession().openDocumentById(704018);
   }
}
