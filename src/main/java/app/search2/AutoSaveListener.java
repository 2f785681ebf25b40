/*
 * Runs the refresher on an action event, but only while the application's enabled flag is set.
 */
package app.search2;

import app.search.Refresher;
import app.util.AppConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoSaveListener implements ActionListener {
   public final void actionPerformed(ActionEvent event) {
      if (AppConfig.enabledFlag) {
         Refresher.refresh();
      }

   }
}
