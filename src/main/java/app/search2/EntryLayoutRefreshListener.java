/*
 * Action listener that passes every event to the owning entry dialog's refreshLayout, ignoring the
 * event and keeping no state.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EntryLayoutRefreshListener implements ActionListener
{
  private EntryDialog owner;

  EntryLayoutRefreshListener(EntryDialog o)
  {
    owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
    owner.refreshLayout();
  }
}
