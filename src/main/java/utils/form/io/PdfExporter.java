/*
 * Exports either a template layout (a JComponent whose rows FormTemplateRenderer draws) or a form
 * (an XmlDocument) to an A4 PDF, written to a file or a byte buffer. Each constructor calls
 * renderTemplate or renderForm. These store the inputs in fields, create the iText Document and
 * writer, show a progress dialog, start TemplatePrintThread or FormPrintThread and then join it.
 * The threads read and set the package-private fields directly, so every field they use is
 * assigned before the thread starts. An optional set of 1-based page positions limits which pages
 * are drawn.
 */
package utils.form.io;

import briteNor.ProgressDialog;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.awt.DefaultFontMapper;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Graphics2D;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

import app.form.model.FormNode;
import app.form.model.XmlDocument;
import app.print.FormTemplateRenderer;
import app.util.AppUtils;

public final class PdfExporter {

	/**
	 * Shared by all exporters and built on first use by initFontMapper.
	 */
	static DefaultFontMapper fontMapper;
	
	PdfWriter writer;
    Document document;
    PdfContentByte contentByte;

    XmlDocument form;
    private JComponent component;
    /**
     * Sorted, distinct, non-negative page numbers of the form rows; FormPrintThread walks it by
     * index.
     */
    Vector pageNumbers = new Vector();
    /**
     * Non-null only in template mode; export uses it to pick the mode.
     */
    FormTemplateRenderer renderer = null;
    private Vector rows;
    /**
     * 1-based page positions to draw; null or empty selects every page.
     */
    Set pages = null;
    private File outputFile;
    Graphics2D graphics;
    
    ProgressDialog progressDialog;
    
    /**
     * findFontDirectory checks these in order: the Windows locations first, then the Unix and
     * macOS ones.
     */
    private static final String[]
        FONT_DIRECTORIES = {
            "c:\\windows\\fonts",
            "c:\\winnt\\fonts",
            "/usr/X/lib/X11/fonts/TrueType/",
            "/usr/share/fonts/default/TrueType/",
            "/Library/Fonts/", 
            "/System/Library/Fonts",
            "/usr/share/fonts/truetype/dejavu/"
    };

    public PdfExporter(Vector rows, JComponent component, ByteArrayOutputStream buffer,
            float topMargin, float leftMargin, float rightMargin, float bottomMargin) {
    	renderTemplate(rows, component, null, buffer, null, topMargin, leftMargin, rightMargin, bottomMargin);
    }
    
    public PdfExporter(Vector rows, JComponent component, ByteArrayOutputStream buffer,  Set pages,
            float topMargin, float leftMargin, float rightMargin, float bottomMargin) {
    	renderTemplate(rows, component, null, buffer, pages, topMargin, leftMargin, rightMargin, bottomMargin);
    }
    
    public PdfExporter(Vector rows, JComponent component, File file,
            float topMargin, float leftMargin, float rightMargin, float bottomMargin) {
        renderTemplate(rows, component, file, null, null, topMargin, leftMargin, rightMargin, bottomMargin);
    }

    public PdfExporter(Vector rows, XmlDocument document, ByteArrayOutputStream buffer,
            float topMargin, float leftMargin, float rightMargin, float bottomMargin) {
    	renderForm(rows, document, null, buffer, null, topMargin, leftMargin, rightMargin, bottomMargin);
    }

    
    public PdfExporter(Vector rows, XmlDocument document, ByteArrayOutputStream buffer,  Set pages,
    		float topMargin, float leftMargin, float rightMargin, float bottomMargin) {
        renderForm(rows, document, null, buffer, pages, topMargin, leftMargin, rightMargin, bottomMargin);
    }
    
    public PdfExporter(Vector rows, XmlDocument document, File file,
    		float topMargin, float leftMargin, float rightMargin, float bottomMargin) {
        renderForm(rows, document, file, null, null, topMargin, leftMargin, rightMargin, bottomMargin);
    }

    /**
     * Repeats the last export in the same mode into buffer, using the margins stored in the
     * previous Document, so a render must have run first. Template mode wins when both renderer
     * and form are set.
     */
    public final void export(File file, ByteArrayOutputStream buffer, Set pages) {
        if (renderer != null) {
            renderTemplate(rows, component, null, buffer, pages, document.topMargin(), document.leftMargin(),
                    document.rightMargin(), document.bottomMargin());
        } else if (form != null) {
            renderForm(rows, form, null, buffer, pages, document.topMargin(), document.leftMargin(), document
                    .rightMargin(), document.bottomMargin());
        }
    }

    private void renderTemplate(Vector rows, JComponent component, File file, ByteArrayOutputStream buffer,
            Set pages, float topMargin, float leftMargin, float rightMargin, float bottomMargin) {
    	AppUtils.logInfo("PdfExport | Template render: output=" + (file != null ? file.getName() : "buffer")
                + " pages=" + pages);
        this.rows = rows;
        this.component = component;
        document = new Document(PageSize.A4, leftMargin, rightMargin, topMargin, bottomMargin);
        this.pages = pages;
        createWriter(file, buffer);
        renderer = new FormTemplateRenderer(null, rows);
        renderer.setLeftMargin(leftMargin);
        renderer.setTopMargin(topMargin);
        // These setters are static, so all renderers share the printable size. With A4 width 595
        // and margins of 36 and 36, the width is 595 - 72 = 523; the page size and the margin sum
        // are each truncated to int.
        FormTemplateRenderer.setPageWidth((int) document.getPageSize().getWidth() - (int) (leftMargin + rightMargin));
        FormTemplateRenderer.setPageHeight((int) document.getPageSize().getHeight() - (int) (topMargin + bottomMargin));

        // dry run without graphics before the page count is read
        renderer.renderPage(null, 0, false);
        progressDialog = new ProgressDialog("Export\u00e1l\u00e1s f\u00e1jlba...");
    	// The page count is valid only after the dry run above.
    	progressDialog.getProgressBar().setMaximum(renderer.getPageCount());
        final TemplatePrintThread templatePrintThread = new TemplatePrintThread(this);
        templatePrintThread.start();
        progressDialog.showAt(false, component);
        progressDialog.setVisible(true);

        try {
			// Joined only after setVisible returns, so this method returns once drawing has
			// finished.
			templatePrintThread.join();
		} catch (Exception e) {
			AppUtils.logException(e);
		}
    }

    private void renderForm(Vector rows, XmlDocument form, File file, ByteArrayOutputStream buffer, 
    		Set pages, float topMargin, float leftMargin, float rightMargin, float bottomMargin) {
        AppUtils.logInfo("PdfExport | Form render: output=" + (file != null ? file.getName() : "buffer")
                + " pages=" + pages);
        this.rows = rows;
        this.form = form;
        // Sets the form's paper height to the A4 height less the bottom margin, for example 842 -
        // 36 = 806 points, before any page is painted.
        this.form.getPaperSize().setHeightPt(PageSize.A4.getHeight() - bottomMargin);
        document = new Document(PageSize.A4, leftMargin, rightMargin, topMargin, bottomMargin);
        this.pages = pages;
        createWriter(file, buffer);
        pageNumbers = new Vector();
        int pageNumber;
        FormNode row;
        for (int i = 0; i < rows.size(); i++) {
            // Rows with a negative page number are skipped, and indexOf keeps each page number
            // once; the later sort makes pages print in ascending order.
            if ((pageNumber = (row = (FormNode) rows.get(i)).getPageNumber()) >= 0) {
                if (pageNumbers.indexOf(new Integer(pageNumber)) < 0) {
                    pageNumbers.add(new Integer(pageNumber));
                }
            }
        }
        Collections.sort(pageNumbers);
    	progressDialog = new ProgressDialog("Export\u00e1l\u00e1s f\u00e1jlba...");
    	// The bar counts distinct pages, matching FormPrintThread's loop.
    	progressDialog.getProgressBar().setMaximum(pageNumbers.size());
        final FormPrintThread printingThread = new FormPrintThread(this);
        printingThread.start();
        
        progressDialog.showAt(false, form.getFormatting());
        progressDialog.setVisible(true);
        
        try {
			printingThread.join();
		} catch (Exception e) {
			AppUtils.logException(e);
		}
    }

    private void createWriter(File file, ByteArrayOutputStream buffer) {
        try {
            // On failure the error is shown in a dialog and not thrown, and this call leaves
            // writer unassigned.
            writer = file != null ? PdfWriter.getInstance(document, new BufferedOutputStream(
                    new FileOutputStream(file))) : PdfWriter.getInstance(document, buffer);
        } catch (Exception e) {
            AppUtils.showError((Component) null, e.toString());
        }
    }

    /**
     * Returns the first entry that exists as a directory, or the first entry when none does.
     */
    static String findFontDirectory() {
        File file;
        for (int i = 0; i < FONT_DIRECTORIES.length; i++) {
            if ((file = new File(FONT_DIRECTORIES[i])).exists() && file.isDirectory()) {
                return FONT_DIRECTORIES[i];
            }
        }
        return FONT_DIRECTORIES[0];
    }
    
    /**
     * Builds the shared mapper once and registers the fonts in the chosen directory. It then sets
     * every aliased font to Identity-H encoding, so text is written as Unicode glyphs rather than
     * through a single-byte encoding.
     */
    void initFontMapper() {
        if (fontMapper == null) {
            fontMapper = new DefaultFontMapper();
            fontMapper.insertDirectory(findFontDirectory());
            DefaultFontMapper.BaseFontParameters parameter;
            Iterator iterator = fontMapper.getAliases().keySet().iterator();
	        while(iterator.hasNext()) {
	            if ((parameter = fontMapper.getBaseFontParameters((String) iterator.next())) != null) {
	                parameter.encoding = BaseFont.IDENTITY_H;
	            }
	        }
        }
    }
    
}
