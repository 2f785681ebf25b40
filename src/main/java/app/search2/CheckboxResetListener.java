/*
 * On any mouse click, unticks the owner's show-filters checkbox and then refreshes the owner's
 * search, passing false to refreshSearch.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CheckboxResetListener extends MouseAdapter {
  
  private SearchFrame owner;

  CheckboxResetListener(SearchFrame owner) {
    this.owner = owner;
  }
  
  public final void mouseClicked(MouseEvent e) {
    this.owner.showFiltersCheck.setSelected(false);
    this.owner.refreshSearch(false);
  }
}
