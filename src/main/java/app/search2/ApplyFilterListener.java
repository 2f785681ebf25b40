/*
 * Reruns the search only when search parameters exist, first clearing the forced title sort and
 * marking the run as a filter search.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyFilterListener
implements ActionListener {

  private AdvancedSearchWindow owner;
  
  ApplyFilterListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    if (owner.searchParams != null) {
      owner.sortForcedByTitle = false;
      owner.filterSearchPending = true;
      owner.runSearch();
    }
  }
}
