package app.view;

import base.DocumentModel;

import java.awt.font.FontRenderContext;

/**
 * Walks the visual lines of a document panel: the lines of each laid out paragraph in turn, built
 * as TextRows with the panel's font render context. seek and seekRow set where the walk starts.
 */
public final class LineIterator {
	private final FontRenderContext frc;
	private final ParagraphIterator paragraphs = new ParagraphIterator();
	private DocumentModel document;
	/**
	 * The paragraph whose lines are being returned, or null before the first one.
	 */
	private DocumentLayout current;
	private int line;
	/**
	 * The line the next paragraph starts at, set by seek.
	 */
	private int startLine;
	private boolean done;

	public LineIterator(FontRenderContext frc) {
		this.frc = frc;
	}

	public final void setDocument(DocumentModel document) {
		this.document = document;
		paragraphs.setDocument(document);
		reset();
	}

	/**
	 * Starts again at the first line of the document.
	 */
	public final void reset() {
		paragraphs.rewind();
		current = null;
		startLine = 0;
		done = false;
	}

	/**
	 * Starts at the line at document position y; returns that line's index in its paragraph, or
	 * -1 when no paragraph lies there (the start is left unchanged then).
	 */
	public final int seek(int y) {
		int index = paragraphs.seek(y);
		if (index >= 0) {
			current = null;
			startLine = index;
			done = false;
		}
		return index;
	}

	/**
	 * Starts at the first line of the paragraph.
	 */
	public final void seekRow(DocumentLayout row) {
		paragraphs.moveTo(row);
		current = null;
		startLine = 0;
		done = false;
	}

	public final boolean hasNext() {
		return (current != null && line < current.getLineCount()) || paragraphs.hasNext();
	}

	/**
	 * The next line, or null when the document has no more; isDone then holds.
	 */
	public final Object next() {
		while (current == null || line >= current.getLineCount()) {
			if (!paragraphs.hasNext() || (current = (DocumentLayout) paragraphs.next()) == null) {
				done = true;
				return null;
			}
			line = startLine;
			startLine = 0;
		}
		return current.createRow(line++, frc, document, false, false);
	}

	/**
	 * True once next has run past the last line.
	 */
	public final boolean isDone() {
		return done;
	}

	/**
	 * True when the line last returned starts a paragraph of reverse-link sources (element type
	 * 70), which is shown as a dividing line instead of text.
	 */
	public final boolean isSeparator() {
		return current != null && line == 1 && current.getRows()[0].getType() == 70;
	}

	public final RowLayouter getTextLayout() {
		return paragraphs.getStore();
	}
}
