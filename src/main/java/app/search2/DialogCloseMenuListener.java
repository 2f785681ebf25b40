package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseMenuListener implements ActionListener {
   private MainWindow panel;

   DialogCloseMenuListener(MainWindow desktop) {
   }

   public final void actionPerformed(ActionEvent event) {
      // Opens the product document 704019 (AppConfig.productIdE), not the opening listener's one.
      AppStart.getSession().openDocumentById(704019);
   }
}
