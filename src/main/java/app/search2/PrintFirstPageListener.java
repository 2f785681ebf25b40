package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Returns to the first page.
 */
final class PrintFirstPageListener implements ActionListener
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
  PrintFirstPageListener(PrintDocumentFrame o)
  {
    owner=o;
  }

  /**
   * Goes to first preview page.
   */
  public final void actionPerformed(ActionEvent e)
  {
    // Page numbers are 1-based, as PDFFile.getPage expects; the label is refreshed after showing.
    owner.currentPage=1;
    owner.pagePreview.showPage(owner.pdfFile.getPage(owner.currentPage));
    owner.updatePageLabel();
  }
}
