package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the corresponding panel active.
 */
final class ActivateLawTypeListener implements ActionListener
{
  /**
   * The associated dialog.
   */
  private EntryDialog owner;

  /**
   * Class constructor.
   * @param o The associated dialog
   */
  ActivateLawTypeListener(EntryDialog o)
  {
   owner=o;
  }

  /**
   * Activates the corresponding panel.
   */
  public final void actionPerformed(ActionEvent e)
  {
   // Each listener class is bound to one fixed panel field; this one always activates lawTypePanel.
   owner.activate(owner.lawTypePanel);
  }
}
