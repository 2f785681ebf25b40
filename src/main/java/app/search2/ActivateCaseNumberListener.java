package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates caseNumberPanel of the owning dialog.
 */
final class ActivateCaseNumberListener implements ActionListener
{
  private EntryDialog owner;

  ActivateCaseNumberListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.caseNumberPanel);
  }
}
