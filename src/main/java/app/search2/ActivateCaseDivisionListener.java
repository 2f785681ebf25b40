package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates caseDivisionPanel of the owning dialog.
 */
final class ActivateCaseDivisionListener implements ActionListener
{
  private EntryDialog owner;

  ActivateCaseDivisionListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.caseDivisionPanel);
  }
}
