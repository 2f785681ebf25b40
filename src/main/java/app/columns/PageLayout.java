/*
 * Derives page geometry from an iText Document: page size, margins, and an array of equal-width
 * columns set side by side across the content area. Each column's top is at page height minus top
 * margin, since y counts up from the bottom, and its height is the content height.
 */
package app.columns;

import com.itextpdf.text.Document;

import java.util.Arrays;

public final class PageLayout {

	private float pageWidth;

	private float pageHeight;

	private float leftMargin;

	private float topMargin;

	private float rightMargin;

	private float bottomMargin;

	private float columnSpacing;

	private float columnWidth;

	private float columnHeight;

	private final Column[] columns;


	public PageLayout(int columnCount, Document document, float columnSpacing) {
		// Column counts of zero or less are rejected before any geometry is read.
		if (columnCount <= 0) {
			throw new IllegalArgumentException("Bad column count: " + columnCount);
		}

		this.pageWidth = document.getPageSize().getWidth();
		this.pageHeight = document.getPageSize().getHeight();
		this.leftMargin = document.leftMargin();
		this.topMargin = document.topMargin();
		this.rightMargin = document.rightMargin();
		this.bottomMargin = document.bottomMargin();
		this.columnSpacing = 10f;

		columns = new Column[columnCount];
		this.columnWidth = pageWidth - leftMargin - rightMargin;
		if (columnCount > 1) {
			// n columns share the content width plus one extra spacing, since n columns have n - 1
			// gaps; for example, 523 wide with 3 columns gives (523 + 10) / 3 - 10 = 167.67,
			// rounded below to 168.
			columnWidth = (columnWidth + this.columnSpacing) / columnCount - this.columnSpacing;
		} else {
			// A single column has no gaps, so the spacing is zero and the width is the whole
			// content width.
			this.columnSpacing = 0f;
		}
		columnWidth = Math.round(columnWidth);
		columnHeight = pageHeight - topMargin - bottomMargin;

		columns[0] = new Column(leftMargin, pageHeight - topMargin, columnWidth, columnHeight);
		for (int i = 1; i < columnCount; i++) {
			// Each column starts at its left neighbour's right edge plus the spacing.
			columns[i] = new Column(columns[i - 1].getRight() + this.columnSpacing, pageHeight - topMargin, columnWidth, columnHeight);
		}
	}

	public final Column getColumn(int index) {
		return columns[index];
	}

	public final int getColumnCount() {
		return columns.length;
	}

	private float getPageWidth() {
		return pageWidth;
	}

	public final float getPageHeight() {
		return pageHeight;
	}

	public final float getContentWidth() {
		return pageWidth - leftMargin - rightMargin;
	}

	private float getContentHeight() {
		return pageHeight - topMargin - bottomMargin;
	}

	public final float getLeftMargin() {
		return leftMargin;
	}

	public final float getTopMargin() {
		return topMargin;
	}

	private float getRightMargin() {
		return rightMargin;
	}

	public final float getBottomMargin() {
		return bottomMargin;
	}

	private float getColumnSpacing() {
		return columnSpacing;
	}

	public final float getColumnWidth() {
		return columnWidth;
	}

	public final float getColumnHeight() {
		return columnHeight;
	}

	public final ColumnIterator newColumnIterator() {
		return new ColumnIterator(this);
	}

	@Override
	public final String toString() {
		return "PdfPageSize{"
			+ "width=" + pageWidth
			+ ", height=" + pageHeight
			+ ", leftMargin=" + leftMargin
			+ ", topMargin=" + topMargin
			+ ", rightMargin=" + rightMargin
			+ ", bottomMargin=" + bottomMargin
			+ ", columnSpace=" + columnSpacing
			+ ", columns=" + Arrays.asList(columns)
			+ '}';
	}
}
