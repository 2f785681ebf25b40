/*
 * Records that the owner's value was set by the user, then clears both the owner's filters and the
 * category list's filter.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualModeListener implements ActionListener {
  
  private SearchFrame owner;

  ManualModeListener(SearchFrame owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    this.owner.valueOrigin = ValueOrigin.SET_BY_USER;
    this.owner.clearFilters();
    this.owner.categoryList.clearFilter();
  }
}
