package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates otherTextPanel of the owning dialog.
 */
final class ActivateOtherTextListener implements ActionListener
{
  private EntryDialog owner;

  ActivateOtherTextListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.otherTextPanel);
  }
}
