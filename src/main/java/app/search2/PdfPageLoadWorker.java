package app.search2;

import app.export.PagedDocument;
import app.loader.DocumentLoader;

import com.sun.pdfview.PDFFile;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.Vector;

final class PdfPageLoadWorker extends PagedDocument
{
  private List pageList;

  private Vector pageVector;

  private PrintDocumentFrame owner;

  PdfPageLoadWorker(PrintDocumentFrame o,DocumentLoader src,List doc,
    String t,Set fld,float t1,float t2,float t3,float t4,boolean u,List l,
    Vector v)
  {
    super(src,doc,t,fld,t1,t2,t3,t4,u);
    owner=o;
    pageList=l;
    pageVector=v;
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
        // pageCount takes the loaded file's page count before any trimming below.
        owner.pageCount=f.getNumPages();
        // With a page list, keep at most the first five pages
        if (owner.editableDocument&&pageList!=null&&!pageList.isEmpty())
        {
          owner.setPdfData(extractPagesUpTo(owner.pdfBytes,5));
          // pageCount is capped to match the extracted pages, e.g. 8 pages become 5.
          if (owner.pageCount>5)
          {
            owner.pageCount=5;
          }
        }
        // Otherwise extract all pages if a page vector is given,
        // else use the loaded file as it is
        else if (pageVector!=null&&!pageVector.isEmpty())
        {
          owner.setPdfData(extractPagesUpTo(owner.pdfBytes,-1));
        }
        else
        {
          // Only this branch keeps the loaded PDFFile itself; the others replace it with extracted
          // bytes.
          owner.setPdfFile(f);
        }
      }
      catch (IOException ex)
      {
        throw new IllegalStateException(ex);
      }
    }
  }
}
