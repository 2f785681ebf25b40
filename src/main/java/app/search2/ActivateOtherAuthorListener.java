package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates otherAuthorPanel of the owning dialog.
 */
final class ActivateOtherAuthorListener implements ActionListener
{
  private EntryDialog owner;

  ActivateOtherAuthorListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.otherAuthorPanel);
  }
}
