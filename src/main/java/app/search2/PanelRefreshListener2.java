package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelRefreshListener2 implements ActionListener
{
  private EntryDialog owner;

  PanelRefreshListener2(EntryDialog o)
  {
    owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // Delegates any action event to the dialog's layout refresh.
    owner.refreshLayout();
  }
}
