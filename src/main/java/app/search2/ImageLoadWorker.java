/*
 * Paged-document worker for the print frame. Only when it completes does done close the current
 * PDF, export the output and install the result; otherwise the preview is left unchanged.
 */
package app.search2;

import app.export.PagedDocument;
import app.loader.DocumentLoader;

import com.sun.pdfview.PDFFile;

import java.io.IOException;
import java.util.List;

final class ImageLoadWorker extends PagedDocument
{
  private PrintDocumentFrame owner;

  ImageLoadWorker(PrintDocumentFrame o,DocumentLoader src,String t,List doc,
    float t1,float t2,float t3,float t4,boolean u)
  {
    super(src,t,doc,t1,t2,t3,t4,u);
    owner=o;
  }

  protected final void done()
  {
    super.done();
    if (isCompleted())
    {
      owner.closePdfFile();
      try
      {
        PDFFile f=owner.exportToPdf(getOutput());
        owner.setPdfFile(f);
      }
      catch (IOException ex)
      {
        // An export failure is rethrown unchecked as IllegalStateException.
        throw new IllegalStateException(ex);
      }
    }
  }
}
