/*
 * Measures one iText element at a given width and reduces it to a list of line heights for column
 * placement. Text elements run through a measuring column and each produced line is kept, images
 * become one scaled line, and tables give one entry per row. Each path fills totalHeight, and
 * paragraphs and tables also set spacingAfter. The list is read-only once built.
 */
package app.columns;

import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ElementLayout {

	List lines;

	float totalHeight = 0;

	float spacingAfter = 0;

	/**
	 * Tall enough that the whole element fits in one measuring pass, so no lines are cut off.
	 */
	private static final float MAX_HEIGHT = 1000000f;

	public ElementLayout(float width, Element element) throws com.itextpdf.text.DocumentException {
		List list;
		if (element instanceof Paragraph) {
			list = layoutElement(width, element);
		} else if (element instanceof Image) {
			list = layoutImage(width, (Image) element);
		} else if (element instanceof PdfPTable) {
			list = layoutTable(width, (PdfPTable) element);
		} else {
			list = layoutElement(width, element);
		}
		lines = Collections.unmodifiableList(list);
	}

	private List layoutElement(float width, Element element) throws com.itextpdf.text.DocumentException {
		List list = new ArrayList();

		com.itextpdf.text.pdf.PdfLineColumn column = DocumentWriter.createColumn(null);
		column.setSimpleColumn(0, MAX_HEIGHT, width, 0);

		// paragraph spacing is removed while measuring and restored afterwards
		float spacingBefore = 0;
		if (element instanceof Paragraph) {
			Paragraph p = (Paragraph) element;
			spacingBefore = p.getSpacingBefore();
			spacingAfter = p.getSpacingAfter();
			p.setSpacingBefore(0);
			p.setSpacingAfter(0);
		}

		column.addElement(element);
		column.go(true);
		for (Object obj : column.getLines()) {
			com.itextpdf.text.pdf.PdfLineWrapper pl = (com.itextpdf.text.pdf.PdfLineWrapper) obj;
			// totalHeight sums the raw line heights, so the spacingBefore later put on the first
			// line is not included in it.
			totalHeight += pl.getHeight();
			list.add(new app.columns.LineInfo(pl));
		}

		// spacingBefore is added to the first line
		if (list.size() > 0) {
			app.columns.LineInfo line = (app.columns.LineInfo) list.get(0);
			line.height += spacingBefore;
		}

		if (element instanceof Paragraph) {
			Paragraph p = (Paragraph) element;
			p.setSpacingBefore(spacingBefore);
			p.setSpacingAfter(spacingAfter);
		}
		return list;
	}

	private List layoutImage(float width, Image image) {
		List list = new ArrayList(1);
		// For example, with width 64 and a 200x100 image, fitImage(image, 100) gives 100x50, so
		// totalHeight and the single line are both 50 * 0.64 = 32.
		app.columns.Size size = fitImage(image, width / 0.64f);
		totalHeight = size.getHeight() * 0.64f;
		list.add(new app.columns.LineInfo(totalHeight));
		return list;
	}

	private List layoutTable(float width, PdfPTable table) throws com.itextpdf.text.DocumentException {
		List list = new ArrayList();
		table.setWidthPercentage(normalizeWidths(table.getAbsoluteWidths()), new Rectangle(width, MAX_HEIGHT));
		// The row heights and the total height read below are computed against this width, so it
		// must be set first.
		table.setTotalWidth(width);

		float spacingBefore = table.spacingBefore();
		spacingAfter = table.spacingAfter();
		int n = table.getRows().size();
		for (int i = 0; i < n; i++) {
			float h = table.getRowHeight(i);
			list.add(new app.columns.LineInfo(h));
		}
		if (list.size() > 0) {
			app.columns.LineInfo line = (app.columns.LineInfo) list.get(0);
			line.height += spacingBefore;
		}

		totalHeight = table.getTotalHeight();
		return list;
	}

	static float[] normalizeWidths(float[] wd) {
		{
			float sum = 0;
			for (float f : wd) {
				sum += f;
			}
			float[] result = new float[wd.length];
			float percentSum = 0;
			for (int i = 0; i < wd.length - 1; i++) {
				float w = wd[i] * 100f / sum;
				result[i] = w;
				percentSum += w;
			}
			// The last column takes the remainder so the percentages sum to exactly 100; for
			// example, [1, 1, 2] gives 25, 25 and 100 - 50 = 50.
			result[result.length - 1] = 100 - percentSum;
			return result;
		}
	}

	public List getLines() {
		return lines;
	}

	public float getTotalHeight() {
		return totalHeight;
	}

	public float getSpacingAfter() {
		return spacingAfter;
	}

	public static app.columns.Size fitImage(Image image, float width) {
		// Images only shrink, keeping their aspect ratio; narrower images keep their natural size.
		if (image.getWidth() > width) {
			return new app.columns.Size(width, image.getHeight() * width / image.getWidth());
		} else {
			return new app.columns.Size(image.getWidth(), image.getHeight());
		}
	}
}
