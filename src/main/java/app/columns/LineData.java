/*
 * Mutable placement record for one laid-out line: its element and line indexes, its height, and
 * its footnote height, computed once through the DocumentWriter when the record is built.
 */
package app.columns;

final class LineData {
	final int elementIndex, lineIndex;
	final float lineHeight, footnoteHeight;
	float spacingAfter = 0;
	float position = 0;
	boolean pinned = false;

	LineData(DocumentWriter layouter, int elementIndex, int lineIndex, app.columns.LineInfo line) {
		this.elementIndex = elementIndex;
		this.lineIndex = lineIndex;
		this.lineHeight = line.height;
		this.footnoteHeight = layouter.getFootnotesHeight(line.footnotes);
	}

	@Override
	public final String toString() {
		return "LineData{"
			+ "elementIndex=" + elementIndex
			+ ", lineIndex=" + lineIndex
			+ ", lineHeight=" + lineHeight
			+ ", footnoteHeight=" + footnoteHeight
			+ ", spacingAfter=" + spacingAfter
			+ ", position=" + position
			+ '}';
	}
}
