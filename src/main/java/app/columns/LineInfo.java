/*
 * Holds the height of one laid-out line together with the footnote texts carried by its chunks.
 */
package app.columns;

import com.itextpdf.text.pdf.PdfChunk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LineInfo {
	float height;

	List footnotes = new ArrayList();

	LineInfo(float height) {
		this.height = height;
	}

	LineInfo(com.itextpdf.text.pdf.PdfLineWrapper line) {
		this.height = line.getHeight();
		for (Iterator i = line.chunkIterator(); i.hasNext(); ) {
			String tag;
			if ((tag = (String) com.itextpdf.text.pdf.PdfChunkHelper.getChunkAttribute((PdfChunk) i.next(),
				"GENERICTAG")) != null && tag.startsWith("FOOTNOTE*")) {
				// Keeps the text after the 9-character "FOOTNOTE*" prefix; for example, a tag
				// "FOOTNOTE*See above" adds "See above".
				this.footnotes.add(tag.substring(9));
			}
		}
	}

	public final List getFootnotes() {
		return this.footnotes;
	}

	public final float getHeight() {
		return this.height;
	}
}
