package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates otherCategoryPanel of the owning dialog.
 */
final class PanelActionWListener implements ActionListener
{
  private EntryDialog owner;

  PanelActionWListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.otherCategoryPanel);
  }
}
