package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates otherTitlePanel of the owning dialog.
 */
final class PanelActionRListener implements ActionListener
{
  private EntryDialog owner;

  PanelActionRListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.otherTitlePanel);
  }
}
