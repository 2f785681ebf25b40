package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Returns to previous page.
 */
final class PrintPreviousPageListener implements ActionListener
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
  PrintPreviousPageListener(PrintDocumentFrame o)
  {
    owner=o;
  }

  /**
   * Goes one page back.
   */
  public final void actionPerformed(ActionEvent e)
  {
    // Stops at page 1; on the first page nothing changes and the label is not updated.
    if (owner.currentPage>1)
    {
      owner.currentPage--;
      owner.pagePreview.showPage(owner.pdfFile.getPage(owner.currentPage));
      owner.updatePageLabel();
    }
  }
}
