package app.search2;

import app.search.Refresher;
import app.util.AppContext3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoSaveListener implements ActionListener {
   public final void actionPerformed(ActionEvent event) {
      // The refresh runs only while the global flag is set; otherwise the event does nothing.
      if (AppContext3.refreshEnabled) {
         Refresher.refresh();
      }

   }
}
