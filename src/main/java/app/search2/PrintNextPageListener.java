package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Advances to the next page.
 */
final class PrintNextPageListener implements ActionListener
{
  /**
   * The associated print document frame.
   */
  private PrintDocumentFrame owner;

  /**
   * Class constructor.
   *
   * @param o The associated print document frame
   */
  PrintNextPageListener(PrintDocumentFrame o)
  {
    owner=o;
  }

  /**
   * Advances to the next page.
   */
  public final void actionPerformed(ActionEvent e)
  {
    // Stops at the last page, but the label is refreshed even when the page does not change.
    if (owner.currentPage < owner.pdfFile.getNumPages())
    {
      owner.currentPage++;
      owner.pagePreview.showPage(owner.pdfFile.getPage(owner.currentPage));
    }
    owner.updatePageLabel();
  }
}
