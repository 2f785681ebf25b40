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
   * Restores the version selection.
   */
  public final void windowClosing(WindowEvent e)
  {
    restoreSelection();
  }

  /**
   * Restores the version selection.
   */
  public final void windowClosed(WindowEvent e)
  {
    restoreSelection();
  }

  /**
   * Restores the version selection.
   */
  private void restoreSelection()
  {
    // Both windowClosing and windowClosed land here; clearing printSettings afterwards makes the
    // second call do nothing.
    if (owner.printSettings!=null)
    {
      // The stored version is put back only when the selected node and its cache info exist and
      // the node is cached.
      if (owner.document!=null&&owner.document.getVersionCombo()!=null&&owner.document.
        getVersionCombo().getSelectedValue()!=null&&owner.document.getVersionCombo().getSelectedValue().isCompared())
      {
        owner.document.getVersionCombo().setSelectedItem(owner.printSettings);
      }
      owner.printSettings=null;
    }
  }
 }
