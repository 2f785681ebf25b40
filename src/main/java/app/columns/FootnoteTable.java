/*
 * Collects footnote texts for one page into a single-column, borderless table. The table is
 * created on the first footnote, with a header row above a thin top rule. writeTo draws the table
 * with its bottom on the bottom margin, then clears it for the next page. getContentHeight reports
 * the height without the header.
 */
package app.columns;

import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.util.List;

public final class FootnoteTable {

	private PageLayout page;

	private PdfPTable table = null;

	private Font font;

	private int footnoteCount = 0;

	private float headerHeight = 0;

	public FootnoteTable(PageLayout page, Font font) {
		this.page = page;
		this.font = font;
	}

	public final void addFootnote(String footnoteText) {
		if (table == null) {
			table = new PdfPTable(1);
			table.setSpacingBefore(0);
			table.setSpacingAfter(0);
			PdfPCell cell = table.getDefaultCell();
			cell.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
			cell.setLeading(font.getSize(), 0);
			addRow("Lábjegyzetek:", true);
			// Measured while the table holds only the header row, so this is the header's height
			// alone.
			headerHeight = table != null ? table.getTotalHeight() : 0;
		}

		addRow(footnoteText, false);
		footnoteCount++;
	}

	private void addRow(String footnoteText, boolean header) {
		Paragraph p = new Paragraph(footnoteText, font);
		p.setLeading(font.getSize());
		PdfPCell cell = new PdfPCell(p);
		cell.setPadding(0);
		cell.setBorder(Rectangle.NO_BORDER);
		if (header) {
			cell.setBorderWidthTop(0.5f);
			cell.setPaddingTop(1.0f);
			cell.setPaddingBottom(1.0f);
		}
		table.addCell(cell);
		// The width is reset after each row because the table's total height is computed against
		// it.
		updateWidth();
	}

	private void updateWidth() {
		table.setTotalWidth(page.getContentWidth());
	}

	public final void addFootnotes(List footnotes) {
		for (Object footnote : footnotes) {
			addFootnote((String) footnote);
		}
	}

	public final void clear() {
		table = null;
		footnoteCount = 0;
	}

	private float getTableHeight() {
		return table != null ? table.getTotalHeight() : 0;
	}

	public final float getContentHeight() {
		// For example, a total of 40 with a 12-point header gives 28.
		return table != null ? (table.getTotalHeight() - headerHeight) : 0;
	}

	public final float getHeaderHeight() {
		return headerHeight;
	}

	public final void writeTo(PdfContentByte cb) {
		if (table != null) {
			// The row range 0 to -1 writes every row. y is the top edge, so adding the total
			// height puts the table's bottom on the bottom margin.
			table.writeSelectedRows(0, -1, page.getLeftMargin(), page.getBottomMargin() + table.getTotalHeight(), cb);
			clear();
		}
	}

	public final int getFootnoteCount() {
		return footnoteCount;
	}
}
