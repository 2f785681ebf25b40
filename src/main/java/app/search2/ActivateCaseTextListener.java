package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates caseTextPanel of the owning dialog.
 */
final class ActivateCaseTextListener implements ActionListener
{
  private EntryDialog owner;

  ActivateCaseTextListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.caseTextPanel);
  }
}
