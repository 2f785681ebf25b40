package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener resetting the margins.
 */
final class ReloadActionListener2 implements ActionListener
{
  /**
   * The controller object.
   */
  private PrintDocumentFrame owner;

  /**
   * Class constructor
   * @param o The associated dialog object
   */
  ReloadActionListener2(PrintDocumentFrame o)
  {
    owner=o;
  }

  /**
   * Resets the margins of the associated dialog.
   */
  public final void actionPerformed(ActionEvent e)
  {
    // Delegates to the frame, which holds the margin fields; this listener keeps no state.
    owner.resetMargins();
  }
}
