/*
 * Action listener that calls the static Refresher.refresh() on every action and ignores the event.
 */
package app.search2;

import app.search.Refresher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitActionListener implements ActionListener {
   @Override
   public final void actionPerformed(ActionEvent e) {
      Refresher.refresh();
   }
   
}
