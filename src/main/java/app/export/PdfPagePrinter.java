/*
 * Prints the pages of a PDFFile through Java printing. Each requested page is rendered with
 * PDFRenderer into the page format's imageable area.
 */
package app.export;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFRenderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public final class PdfPagePrinter implements Printable
{
	private PDFFile file;

	public PdfPagePrinter( PDFFile file )
	{
		this.file = file;
	}

	@Override
	public final int print( Graphics graphics, PageFormat pf, int pi )
	{
		Graphics2D graphics2d;
        PDFRenderer renderer;
        PDFPage page;
		int pageNumber;
        Rectangle imageableArea;
        // Printing uses zero-based indexes and PDFFile uses one-based page numbers. So pi 0 maps
        // to page 1, and pi equal to getNumPages() gives the page count plus one, which returns
        // NO_SUCH_PAGE and ends the job.
        if ( ( pageNumber = pi + 1 ) <= 0 || pageNumber > file.getNumPages() )
			return Printable.NO_SUCH_PAGE;
        graphics2d = ( Graphics2D ) graphics;
        page = file.getPage( pageNumber );
        // Imageable bounds are truncated to whole pixels for the renderer.
        imageableArea = new Rectangle( ( int ) pf.getImageableX(), ( int ) pf.getImageableY(), ( int ) pf.getImageableWidth(), ( int ) pf.getImageableHeight() );
        graphics2d.translate( 0, 0 );
        renderer = new PDFRenderer( page, graphics2d, imageableArea, null, null );
        try
        {
        	// Waits for the page to finish loading before running the renderer on the printer
        	// graphics; if the wait is interrupted, the page is still reported as existing.
        	page.waitForFinish();
        	renderer.run();
        }
        catch ( InterruptedException exception ) {}
        return Printable.PAGE_EXISTS;
	}
}
