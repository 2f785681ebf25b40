package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadActionListener
implements ActionListener {
  
  private AdvancedSearchWindow owner;
  
  ReloadActionListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Opens the selected row of the result list. The search parameters are left unchanged.
    owner.resultList.activateSelection();
  }
}
