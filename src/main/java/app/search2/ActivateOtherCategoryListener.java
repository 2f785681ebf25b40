package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates otherCategoryPanel of the owning dialog.
 */
final class ActivateOtherCategoryListener implements ActionListener
{
  private EntryDialog owner;

  ActivateOtherCategoryListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.otherCategoryPanel);
  }
}
