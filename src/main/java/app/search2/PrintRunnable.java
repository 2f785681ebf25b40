/*
 * Sends the print frame's current document to the chosen printer. The speedCombo index picks the
 * route: 0 renders the loaded PDF through a Java print job, while 1 hands raw print bytes straight
 * to the print service. Afterwards an editable document records the print time and its output page
 * count. Exceptions are logged and not rethrown.
 */
package app.search2;

import app.export.PdfPagePrinter;
import app.util.AppUtils;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;

final class PrintRunnable implements Runnable
{
  private PrintDocumentFrame owner;

  PrintRunnable(PrintDocumentFrame o)
  {
    owner=o;
  }

  public final void run()
  {
    try
    {
      switch (owner.speedCombo.getSelectedIndex())
      {
        // Normal printing
        case 0:
          AppUtils.logInfo("FrmPrintDocument | Print document: printer=normal");
          if (owner.editableDocument)
          {
            // Each chosen page becomes a one-page range, so pages 2 and 5 give {{2,2},{5,5}}. A
            // null list ends the run without printing or recording a print.
            Vector pages=owner.getEffectivePages();
            if (pages==null)
            {
              return;
            }
            int[][] ranges=new int[pages.size()][2];
            for (int i=0;i<pages.size();i++)
            {
              ranges[i][0]=((Integer)pages.get(i)).intValue();
              ranges[i][1]=((Integer)pages.get(i)).intValue();
            }
            owner.requestAttributes.add(new PageRanges(ranges));
          }
          else
          {
            owner.prepareJob();
            if (owner.pageCount>=0&&owner.pageCount!=owner.pdfFile.getNumPages(
            ))
            {
              // When pageCount is set and differs from the loaded PDF's page count, pages 1
              // through selectedPages.size() are requested.
              int[][] ranges=new int[owner.selectedPages.size()][2];
              for (int i=0;i<owner.selectedPages.size();i++)
              {
                ranges[i][0]=i+1;
                ranges[i][1]=i+1;
              }
              owner.requestAttributes.add(new PageRanges(ranges));
            }
          }
          Paper paper=new Paper();
          // The imageable area spans the whole paper, so the page format adds no margin of its
          // own.
          paper.setSize(owner.pageSize.getWidth(),owner.pageSize.getHeight());
          paper.setImageableArea(0,0,owner.pageSize.getWidth(),
            owner.pageSize.getHeight());
          PageFormat format=new PageFormat();
          // Portrait is used only when the document attributes hold PORTRAIT; a missing
          // orientation falls back to landscape.
          format.setOrientation(
            OrientationRequested.PORTRAIT.equals(owner.docAttributes.get(
            OrientationRequested.class))?PageFormat.PORTRAIT:
            PageFormat.LANDSCAPE);
          format.setPaper(paper);
          PdfPagePrinter printer=new PdfPagePrinter(owner.pdfFile);
          Book book=new Book();
          book.append(printer,format,owner.pdfFile.getNumPages());
          owner.printerJob.setPageable(book);
          owner.printerJob.print(owner.requestAttributes);
          break;
        // Quick printing
        case 1:
          AppUtils.logInfo("FrmPrintDocument | Print document: printer=quick");
          // The quick route sends bytes with an auto-detected flavor and bypasses the page
          // renderer; null bytes end the run without recording.
          byte[] bytes=owner.getPrintBytes();
          if (bytes==null)
          {
            return;
          }
          DocPrintJob job;
          SimpleDoc doc=new SimpleDoc(bytes,DocFlavor.BYTE_ARRAY.AUTOSENSE,
            owner.docAttributes);
          PrintService ps=owner.printerJob.getPrintService();
          job=ps.createPrintJob();
          job.print(doc,owner.requestAttributes);
      }
      if (owner.editableDocument&&owner.document!=null)
      {
        owner.document.recordPrint(System.currentTimeMillis(),
            owner.outputPages.size());
      }
    }
    catch (Exception ex)
    {
      AppUtils.logException(ex);
    }
  }
}
