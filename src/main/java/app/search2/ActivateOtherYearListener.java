package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates otherYearPanel of the owning dialog.
 */
final class ActivateOtherYearListener implements ActionListener
{
  private EntryDialog owner;

  ActivateOtherYearListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.otherYearPanel);
  }
}
