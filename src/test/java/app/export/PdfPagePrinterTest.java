package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.columns.DocumentWriter;
import app.config.Settings;
import app.util.Pair;

import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.sun.pdfview.PDFFile;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;

import org.junit.Test;

public class PdfPagePrinterTest {

    @Test
    public void printsEveryPageOfTheExportedPdfOnAPrintService() throws Exception {
        List elements = new ArrayList();
        for (int i = 1; i <= 90; i++) {
            elements.add(new Pair(new Paragraph(14, "Sor " + i,
                FontFactory.getFont(FontFactory.TIMES_ROMAN, "ISO-8859-2", true, 11)), Boolean.FALSE));
        }
        Settings settings = new Settings();
        settings.setColumns(1);
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        DocumentWriter writer = new DocumentWriter("Nyomtatás", null, null, settings, elements, pdf, PageSize.A4, 40, 40, 40, 40);
        writer.writeStart();
        writer.writeContent();
        writer.writeFootnotes();
        writer.writeEnd();
        PDFFile file = new PDFFile(ByteBuffer.wrap(pdf.toByteArray()));
        assertTrue(file.getNumPages() >= 2);

        // A PostScript stream service stands for the printer.
        ByteArrayOutputStream ps = new ByteArrayOutputStream();
        StreamPrintServiceFactory[] factories = PrinterJob.lookupStreamPrintServices("application/postscript");
        StreamPrintService service = factories[0].getPrintService(ps);
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(service);
        Paper paper = new Paper();
        paper.setSize(PageSize.A4.getWidth(), PageSize.A4.getHeight());
        paper.setImageableArea(0, 0, PageSize.A4.getWidth(), PageSize.A4.getHeight());
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        Book book = new Book();
        book.append(new PdfPagePrinter(file), format, file.getNumPages());
        job.setPageable(book);
        job.print();

        String out = ps.toString("ISO-8859-1");
        assertTrue(out.startsWith("%!PS"));
        assertEquals(file.getNumPages(), out.split("%%Page: ", -1).length - 1);
    }
}
