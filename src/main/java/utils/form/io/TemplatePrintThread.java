/*
 * Draws each template page into the exporter's PDF through its renderer on a separate thread,
 * using the exporter's package-private fields, then closes the progress dialog.
 */
package utils.form.io;

import com.itextpdf.text.PageSize;

import app.util.AppUtils;

final class TemplatePrintThread extends Thread {
    
	private PdfExporter exporter;
	
	TemplatePrintThread(PdfExporter exporter) {
		super();
		this.exporter = exporter; 
	}

	public final void run() {

		AppUtils.logInfo("PdfExport | Template print: pages=" + exporter.pages);

        exporter.initFontMapper();
        
        try {
            exporter.document.open();
            exporter.contentByte = exporter.writer.getDirectContent();
            // Renderer pages are numbered from 1, so pages is checked against the page number
            // itself. With 3 pages and pages {1, 3}, page 2 is skipped, though the bar still moves
            // to 2.
            for (int i = 1; i <= exporter.renderer.getPageCount(); i++) {
            	
            	exporter.progressDialog.getProgressBar().setValue(i);
                
            	if ((exporter.pages != null && exporter.pages.size() > 0 && !exporter.pages.contains(i))) continue;

                exporter.graphics = exporter.contentByte.createGraphicsShapes(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                exporter.renderer.renderPage(exporter.graphics, i, true);
                exporter.graphics.dispose();
                try {
                	exporter.document.newPage();
                } catch (Exception e) {}
            }
            exporter.document.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // Reached after both a finished export and a logged failure.
        exporter.progressDialog.dispose();
	}

}
