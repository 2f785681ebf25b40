package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates otherTitlePanel of the owning dialog.
 */
final class ActivateOtherTitleListener implements ActionListener
{
  private EntryDialog owner;

  ActivateOtherTitleListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.otherTitlePanel);
  }
}
