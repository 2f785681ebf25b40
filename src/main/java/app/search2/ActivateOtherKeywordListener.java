package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates otherKeywordPanel of the owning dialog.
 */
final class ActivateOtherKeywordListener implements ActionListener
{
  private EntryDialog owner;

  ActivateOtherKeywordListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.otherKeywordPanel);
  }
}
