package app.search2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

/**
 * Regenerates the print data when the item state changes.
 */
final class PrintModeItemListener implements ItemListener
{
  /**
   * The associated interface object.
   */
  final PrintDocumentFrame owner;

  /**
   * The constructor stores the associated interface object.
   * @param o The associated interface object
   */
  PrintModeItemListener(PrintDocumentFrame o)
  {owner=o;}

  /**
   * Schedules the regeneration of the print data.
   * @param e The event object
   */
  public final void itemStateChanged(ItemEvent e)
  {
    // Deferred with invokeLater so regeneration runs after the item change has finished on the
    // event thread.
    SwingUtilities.invokeLater(new PreviewPdfRunnable(this));
  }
}
