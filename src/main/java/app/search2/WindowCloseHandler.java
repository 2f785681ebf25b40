package app.search2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Class handling the closing of the print document dialog.
 */
final class WindowCloseHandler extends WindowAdapter
{
  /**
   * Associated print document frame.
   */
  private PrintDocumentFrame owner;

  /**
   * Class constructor.
   * @param o The associated print document frame
   */
  WindowCloseHandler(PrintDocumentFrame o)
  {
    owner=o;
  }

  /**
   * Restores the printer selection.
   */
  public final void windowClosing(WindowEvent e)
  {
    restoreSelection();
  }

  /**
   * Restores the printer selection.
   */
  public final void windowClosed(WindowEvent e)
  {
    restoreSelection();
  }

  /**
   * Restores the printer selection.
   */
  private void restoreSelection()
  {
    // Both windowClosing and windowClosed land here; clearing printSettings afterwards makes the
    // second call do nothing.
    if (owner.printSettings!=null)
    {
      // The stored selection is put back only when the whole settings chain exists and the printer
      // is valid.
      if (owner.document!=null&&owner.document.getSettings()!=null&&owner.document.
        getSettings().getPrinter()!=null&&owner.document.getSettings(
        ).getPrinter().isValid())
      {
        owner.document.getPrinterCombo().setSelectedItem(owner.printSettings);
      }
      owner.printSettings=null;
    }
  }
 }
