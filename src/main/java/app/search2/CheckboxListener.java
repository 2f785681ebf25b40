/*
 * Refreshes the result list asynchronously whenever the wide-screen checkbox fires, passing its
 * current selected state.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckboxListener
implements ActionListener {

  private AdvancedSearchWindow owner;
  
  CheckboxListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.resultList.refreshAsync(owner.wideScreenCheck
        .isSelected());
  }
}
