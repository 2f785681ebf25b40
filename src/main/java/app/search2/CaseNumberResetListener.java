package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CaseNumberResetListener
implements ActionListener {
  
  private AdvancedSearchWindow owner;
  
  CaseNumberResetListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    // Stops any pending timed search before searching immediately.
    owner.searchTimer.stop();
    // resetForm resets mode and fields, so the case number and CASE_NUMBER mode are saved and
    // restored around it.
    if (owner.searchMode == SortKey.CASE_NUMBER) {
      String s = owner.getCaseNumber();
      owner.resetForm(false);
      owner.searchMode = SortKey.CASE_NUMBER;
      owner.caseNumberField.setText(s);
    }
    owner.runSearch();
  }
}
