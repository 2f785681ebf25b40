/*
 * Background loader of a PDF preview for the print frame. When it completes, the old file is
 * closed and the exported output is installed as the new one.
 */
package app.search2;

import app.export.PagedDocument;
import app.loader.DocumentLoader;

import com.itextpdf.text.Rectangle;
import com.sun.pdfview.PDFFile;

import java.io.IOException;
import java.util.List;
import java.util.Set;

final class PdfLoadWorker extends PagedDocument
{
  private Runnable onDone;

  private PrintDocumentFrame owner;

  PdfLoadWorker(PrintDocumentFrame o,DocumentLoader src,List doc,String t,
    Set fld,Rectangle pageSize,float t1,float t2,float t3,float t4,boolean u,
    Runnable r)
  {
    super(src,doc,t,fld,pageSize,t1,t2,t3,t4,u);
    owner=o;
    onDone=r;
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
        throw new IllegalStateException(ex);
      }
    }
    // This runs whether or not loading completed, but not when the export throws, since the
    // IllegalStateException leaves done first.
    onDone.run();
  }
}
