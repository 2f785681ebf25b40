/*
 * Whatever the event, switches Favorite's sort mode to SortOrder.GORDER by calling
 * Favorite.setSortMode with that constant.
 */
package app.search2;

import app.config.Favorite;
import app.config.SortOrder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortGorderListener implements ActionListener {
  
  private ContentTreeFrame panel;

  SortGorderListener(ContentTreeFrame treePanel) {}
  
  public final void actionPerformed(ActionEvent e) {
    Favorite.setSortMode(SortOrder.GORDER);
  }
}
