package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates caseYearPanel of the owning dialog.
 */
final class ActivateCaseYearListener implements ActionListener
{
  private EntryDialog owner;

  ActivateCaseYearListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.caseYearPanel);
  }
}
