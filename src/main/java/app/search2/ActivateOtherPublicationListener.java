package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that always activates otherPublicationPanel of the owning dialog.
 */
final class ActivateOtherPublicationListener implements ActionListener
{
  private EntryDialog owner;

  ActivateOtherPublicationListener(EntryDialog o)
  {
   owner=o;
  }

  public final void actionPerformed(ActionEvent e)
  {
   owner.activate(owner.otherPublicationPanel);
  }
}
