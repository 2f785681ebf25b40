/*
 * Handles the own-access checkbox. It stores the box's state on the session's project, refreshes
 * the main window layout and marks the box, and only then forwards the event to the wrapped
 * listener.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChainedActionListener implements ActionListener {
  
  private ActionListener delegate;
  
  private SearchFrame owner;

  ChainedActionListener(SearchFrame owner, ActionListener actionListener) {
    this.owner = owner;
    this.delegate = actionListener;
  }
  
  public final void actionPerformed(ActionEvent e) {
	AppStart.getSession().getSession().getProject().setShowRecords(this.owner.ownAccessCheck.isSelected());
    AppStart.getSession().getDesktop();
    MainWindow.refreshLayout();
    AbstractSearchFrame.markCheckBox(this.owner.ownAccessCheck);
    // The delegate runs last, so it sees the project setting already updated.
    this.delegate.actionPerformed(e);
  }
}
