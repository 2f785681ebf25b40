package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OtherFieldListener
implements ActionListener {

  private AdvancedSearchWindow owner;
  
  OtherFieldListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    // The law/case filter lists are applied and the mode set to OTHER before searching. Focus then
    // returns to numberBox.
    owner.resetFilterLists();
    owner.searchMode = SortKey.OTHER;
    owner.runSearch();
    owner.numberBox.requestFocus();
  }
}
