/*
 * Regenerates the print frame's preview PDF from the form in its current window, which must be a
 * FormFrame. PrintModeItemListener queues this on the event thread after each item change.
 */
package app.search2;

import app.form.editor.FormFrame;
import app.form.model.XmlDocument;

import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.Vector;

import utils.form.io.PdfExporter;

final class PreviewPdfRunnable implements Runnable
{
  private PrintModeItemListener listener;

  PreviewPdfRunnable(PrintModeItemListener l)
  {
    listener=l;
  }

  public final void run()
  {
    // A null set passes no page filter; with the filled-only check on, only the editor's filled
    // pages are exported.
    Set fld=null;
    if (listener.owner.filledPagesOnlyCheck.isSelected())
    {
      fld=((FormFrame)listener.owner.currentWindow).getEditor(
        ).getFilledPages();
    }
    // Create a new PDF exporter
    ByteArrayOutputStream output=new ByteArrayOutputStream();
    XmlDocument xmlDoc=((FormFrame)listener.owner.currentWindow).
      getEditor().getDocument();
    Vector elements=xmlDoc.getTemplate().getNodes();
    // The margins are converted to points and passed in TOP, LEFT, RIGHT, BOTTOM order.
    new PdfExporter(elements,xmlDoc,output,fld,
      listener.owner.marginToPoints(PageMargin.TOP),
      listener.owner.marginToPoints(PageMargin.LEFT),
      listener.owner.marginToPoints(PageMargin.RIGHT),
      listener.owner.marginToPoints(PageMargin.BOTTOM));
    // Use the exported data if anything was written
    if (output.size()>0)
    {
      listener.owner.setPdfData(output.toByteArray());
    }
  }
}
