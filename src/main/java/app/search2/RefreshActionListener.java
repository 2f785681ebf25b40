/*
 * Refresh handler that first resets all window fields and then resets the search state.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener
implements ActionListener {

  private AdvancedSearchWindow owner;
  
  RefreshActionListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    owner.resetAll();
    owner.resetSearchState();
  }
}
