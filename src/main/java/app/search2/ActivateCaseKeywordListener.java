package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates caseKeywordPanel of the owning dialog.
 */
final class ActivateCaseKeywordListener implements ActionListener
{
  private EntryDialog owner;

  ActivateCaseKeywordListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.caseKeywordPanel);
  }
}
