package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener of the print button: prints with the dialog's settings.
 */
final class PrintRequestListener implements ActionListener
{
  /**
   * The controller object.
   */
  private PrintDocumentFrame owner;

  /**
   * Class constructor
   * @param o The associated dialog object
   */
  PrintRequestListener(PrintDocumentFrame o)
  {
    owner=o;
  }

  /**
   * Prints (or saves) the pages chosen in the associated dialog.
   */
  public final void actionPerformed(ActionEvent e)
  {
    // Delegates to the frame, which holds the print settings; this listener keeps no state.
    owner.onPrintRequested();
  }
}
