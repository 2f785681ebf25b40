package app.columns;

import app.text.Strings;
import app.config.Settings;
import app.util.Pair;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDestination;
import com.itextpdf.text.pdf.PdfLineColumn;
import com.itextpdf.text.pdf.PdfOutline;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Egy dokumentum PDF-be írása hasábokba tördelve: az elemeket soronként
 * lemérve ({@link ElementLayout}) helyezi el a lap hasábjaiban
 * ({@link PageLayout}, {@link ColumnIterator}), a lábjegyzeteket a lap
 * aljára gyűjti ({@link FootnoteTable}).
 */
public final class DocumentWriter {

	private final String title;

	private final String subtitle;

	/**
	 * The time states the document is shown in (YearRange objects), printed under the title.
	 */
	private final Object[] sources;

	private final Settings settings;

	/**
	 * Pair(Element, Boolean): the flag marks elements drawn with a side line.
	 */
	private final List elements;

	private final OutputStream output;

	private final Document document;

	private PdfWriter writer;

	private PageLayout page;

	private ColumnIterator column;

	private FootnoteTable footnotes;

	private final Font footnoteFont;

	/**
	 * Current y position in the current column.
	 */
	private float yLine;

	/**
	 * Lowest y written on this page by the columns left of the current one.
	 */
	private float pageLowest;

	public DocumentWriter(String title, String subtitle, Object[] sources, Settings settings, List elements,
		OutputStream output, Rectangle pageSize, float left, float top, float right, float bottom) {
		this.title = title;
		this.subtitle = subtitle;
		this.sources = sources;
		this.settings = settings;
		this.elements = elements;
		this.output = output;
		this.document = new Document(pageSize, left, right, top, bottom);
		this.footnoteFont = FontFactory.getFont(FontFactory.TIMES_ROMAN, "ISO-8859-2", true, 8);
	}

	/**
	 * Mérésre (null vászon) vagy írásra használt hasáb.
	 */
	public static PdfLineColumn createColumn(PdfContentByte canvas) {
		return new PdfLineColumn(canvas);
	}

	/**
	 * The height the given footnotes add to a page's footnote table, its header row not counted.
	 */
	final float getFootnotesHeight(List notes) {
		if (notes == null || notes.isEmpty()) {
			return 0;
		}
		FootnoteTable table = new FootnoteTable(page, footnoteFont);
		table.addFootnotes(notes);
		return table.getContentHeight();
	}

	public final void writeStart() {
		try {
			writer = PdfWriter.getInstance(document, output);
		} catch (DocumentException ex) {
			throw new IllegalStateException(ex);
		}
		// Headings tagged "TITLE..." by the exporter become bookmarks.
		writer.setPageEvent(new PdfPageEventHelper() {
			@Override
			public void onGenericTag(PdfWriter w, Document d, Rectangle rect, String text) {
				if (settings.isTableOfContents() && text.startsWith("TITLE")) {
					new PdfOutline(w.getDirectContent().getRootOutline(),
						new PdfDestination(PdfDestination.XYZ, rect.getLeft(), rect.getTop(), 0), text.substring(5));
				}
			}
		});
		document.open();
		page = new PageLayout(Math.max(1, settings.getColumns()), document, 10f);
		column = page.newColumnIterator();
		footnotes = new FootnoteTable(page, footnoteFont);
		yLine = column.getTop();
		pageLowest = column.getTop();

		// A cím és az alcím az első hasáb tetejére kerül.
		List head = new ArrayList();
		Font titleFont = FontFactory.getFont(FontFactory.TIMES_BOLD, "ISO-8859-2", true, 14);
		Font subtitleFont = FontFactory.getFont(FontFactory.TIMES_ROMAN, "ISO-8859-2", true, 11);
		if (title != null && title.length() > 0) {
			head.add(new Paragraph(title, titleFont));
		}
		if (subtitle != null && subtitle.length() > 0) {
			head.add(new Paragraph(subtitle, subtitleFont));
		}
		if (sources != null && sources.length > 0 && sources[0] != null) {
			head.add(new Paragraph(sources[0] + (sources.length > 1 && sources[1] != null ? " <-> " + sources[1] : ""),
				subtitleFont));
		}
		for (Iterator it = head.iterator(); it.hasNext();) {
			Paragraph p = (Paragraph) it.next();
			p.setSpacingAfter(6);
			writeElement(-1, p, false);
		}
	}

	public final void writeContent() {
		for (int i = 0; i < elements.size(); i++) {
			Pair pair = (Pair) elements.get(i);
			writeElement(i, (Element) pair.getFirst(), Boolean.TRUE.equals(pair.getSecond()));
		}
	}

	/**
	 * Places the element line by line: a line goes to the next column when it, together with the
	 * footnotes it brings to the page, does not fit above the page's footnote table.
	 */
	private void writeElement(int index, Element element, boolean marked) {
		ElementLayout layout;
		try {
			layout = new ElementLayout(page.getColumnWidth(), element);
		} catch (DocumentException ex) {
			throw new IllegalStateException(ex);
		}
		List lines = layout.getLines();
		PdfLineColumn ct = createColumn(writer.getDirectContent());
		ct.addElement(element);
		float partTop = yLine;
		float partHeight = 0;
		for (int j = 0; j < lines.size(); j++) {
			LineInfo info = (LineInfo) lines.get(j);
			LineData line = new LineData(this, index, j, info);
			float notes = line.footnoteHeight
				+ (footnotes.getFootnoteCount() == 0 && line.footnoteHeight > 0 ? footnoteHeaderHeight() : 0);
			float reserve = footnoteReserve() + notes;
			boolean fits = partTop - partHeight - line.lineHeight >= page.getBottomMargin() + reserve
				&& (notes == 0 || page.getBottomMargin() + reserve <= pageLowest);
			if (!fits && (partHeight > 0 || partTop < column.getTop())) {
				writePart(ct, partTop, partHeight + 0.5f, marked);
				nextColumn();
				partTop = yLine;
				partHeight = 0;
			}
			partHeight += line.lineHeight;
			footnotes.addFootnotes(info.getFootnotes());
		}
		// The last part may use the whole column; what still does not fit goes on in the next one.
		int status = writePart(ct, partTop, partTop - page.getBottomMargin() - footnoteReserve(), marked);
		while (ColumnText.hasMoreText(status)) {
			nextColumn();
			status = writePart(ct, yLine, yLine - page.getBottomMargin() - footnoteReserve(), marked);
			if (yLine == column.getTop()) {
				break; // nothing of it fits even an empty column
			}
		}
		yLine -= layout.getSpacingAfter();
	}

	/**
	 * Writes what of the column text fits between partTop and partTop - height.
	 */
	private int writePart(ColumnText ct, float partTop, float height, boolean marked) {
		float bottom = Math.max(page.getBottomMargin(), partTop - height);
		ct.setSimpleColumn(column.getLeft(), bottom, column.getRight(), partTop);
		int status;
		try {
			status = ct.go();
		} catch (DocumentException ex) {
			throw new IllegalStateException(ex);
		}
		yLine = ct.getYLine();
		if (marked && settings.isMarkChangedLines()) {
			PdfContentByte cb = writer.getDirectContent();
			cb.setLineWidth(1.5f);
			cb.moveTo(column.getLeft() - 4, partTop);
			cb.lineTo(column.getLeft() - 4, yLine);
			cb.stroke();
		}
		return status;
	}

	private float footnoteHeaderHeight() {
		if (footnotes.getHeaderHeight() == 0) {
			FootnoteTable probe = new FootnoteTable(page, footnoteFont);
			probe.addFootnote("");
			return probe.getHeaderHeight();
		}
		return footnotes.getHeaderHeight();
	}

	private float footnoteReserve() {
		return footnotes.getFootnoteCount() > 0 ? footnotes.getHeaderHeight() + footnotes.getContentHeight() : 0;
	}

	/**
	 * Next column of the page, or a new page after the footnotes of this one are written.
	 */
	private void nextColumn() {
		pageLowest = Math.min(pageLowest, yLine);
		if (column.isLastColumn()) {
			writeFootnotes();
			document.newPage();
			column.reset();
			pageLowest = column.getTop();
		} else {
			column.nextColumn();
		}
		yLine = column.getTop();
	}

	public final void writeFootnotes() {
		footnotes.writeTo(writer.getDirectContent());
	}

	public final void writeMetadata() {
		if (title != null) {
			document.addTitle(title);
		}
		if (subtitle != null) {
			document.addSubject(subtitle);
		}
		document.addCreator(Strings.APP_TITLE);
		document.addCreationDate();
	}

	public final void writeEnd() {
		document.close();
	}
}
