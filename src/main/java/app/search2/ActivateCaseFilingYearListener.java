package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates caseFilingYearPanel of the owning dialog.
 */
final class ActivateCaseFilingYearListener implements ActionListener
{
  private EntryDialog owner;

  ActivateCaseFilingYearListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.caseFilingYearPanel);
  }
}
