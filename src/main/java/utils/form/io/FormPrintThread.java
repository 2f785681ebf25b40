/*
 * Draws the exporter's form pages into its PDF on a separate thread, reading and setting the
 * exporter's package-private fields directly, then closes the progress dialog.
 */
package utils.form.io;

import com.itextpdf.text.PageSize;

import app.util.AppUtils;

final class FormPrintThread extends Thread {
    
	private PdfExporter exporter;
	
	FormPrintThread(PdfExporter exporter) {
		super();
		this.exporter = exporter; 
	}

	public final void run() {
		AppUtils.logInfo("PdfExport | Form print: pages=" + exporter.pages);

        exporter.initFontMapper();
        
        try {
            exporter.document.open();
            exporter.contentByte = exporter.writer.getDirectContent();
            for (int i = 0; i < exporter.pageNumbers.size(); i++) {
            	
            	exporter.progressDialog.getProgressBar().setValue(i + 1);
                
            	// The filter compares pages with the 1-based position in the sorted page list, not
            	// with the page number itself. With pageNumbers [0, 3, 5] and pages {2}, only i =
            	// 1 is drawn, which paints page 3.
            	if ((exporter.pages != null && exporter.pages.size() > 0 && !exporter.pages.contains(i + 1))) continue;

                exporter.graphics = exporter.contentByte.createGraphicsShapes(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                exporter.graphics.scale(0.7, 0.7);
                exporter.form.getTemplate().paintLayer(exporter.graphics, null, false,
                        ((Integer) exporter.pageNumbers.get(i)).intValue(), true, true);
                exporter.graphics.dispose();
                try {
                	exporter.document.newPage();
                } catch (Exception e) {}
            }
            exporter.document.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Outside the try, so the dialog is disposed after both a finished export and a logged
        // failure.
        exporter.progressDialog.dispose();
    }
	
}
