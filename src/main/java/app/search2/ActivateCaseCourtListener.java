package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates caseCourtPanel of the owning dialog.
 */
final class ActivateCaseCourtListener implements ActionListener
{
  private EntryDialog owner;

  ActivateCaseCourtListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.caseCourtPanel);
  }
}
