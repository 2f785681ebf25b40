/*
 * Wraps a PdfLine together with a width and a leading chosen by the caller. It lives in iText's
 * com.itextpdf.text.pdf package so that its methods can call PdfLine members that are only
 * package-visible. The width and leading are stored as given, not read back from the line, and
 * getHeight reports the leading rather than a measured line height. Apart from getWidth and
 * getHeight, each method forwards one call to the wrapped line.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.ListItem;

import java.util.Iterator;

/**
 * Provides access to package-private members of iText's PdfLine.
 */
public final class PdfLineWrapper {

	private PdfLine line;
	/**
	 * This is the width the caller supplied; it is not recomputed from the line's chunks.
	 */
	private float width;

	/**
	 * The vertical space the line takes, from the leading it was laid out with.
	 */
	private float leading;

	public PdfLineWrapper( PdfLine line, float width ) {
		// Without an explicit leading, the line's own height() becomes the stored leading, so
		// getHeight then returns PdfLine.height() as it was at construction time.
		this( line, width, line.height() );
	}

	public PdfLineWrapper( PdfLine line, float width, float leading ) {
		this.width = width;
		this.line = line;
		this.leading = leading;
	}

	public final float getWidth() {
		return width;
	}

	private PdfChunk addChunk( PdfChunk chunk ) {
		return line.add( chunk );
	}

	private float getAscender() {
		return line.getAscender();
	}

	private PdfChunk getChunk( int idx ) {
		return line.getChunk( idx );
	}

	private float getDescender() {
		return line.getDescender();
	}

	private int getLastStrokeChunkIndex() {
		return line.getLastStrokeChunk();
	}

	private int getLineLengthUtf32() {
		return line.getLineLengthUtf32();
	}

	private float[] getMaxSize( float fixedLeading, float multipliedLeading ) {
		return line.getMaxSize( fixedLeading, multipliedLeading );
	}

	private float getOriginalWidth() {
		return line.getOriginalWidth();
	}

	private int getSeparatorCount() {
		return line.getSeparatorCount();
	}

	private float getWidthCorrected( float charSpacing, float wordSpacing ) {
		return line.getWidthCorrected( charSpacing, wordSpacing );
	}

	private boolean hasToBeJustified() {
		return line.hasToBeJustified();
	}

	/**
	 * The height the line takes in its column: its leading, as measured by PdfLineColumn.
	 */
	public final float getHeight() {
		return leading;
	}

	private float getIndentLeft() {
		return line.indentLeft();
	}

	private boolean isNewlineSplit() {
		return line.isNewlineSplit();
	}

	private boolean isRTL() {
		return line.isRTL();
	}

	/**
	 * Returns the line's own iterator over its chunks as a raw Iterator, so callers must cast each
	 * element.
	 */
	public final Iterator chunkIterator() {
		return line.iterator();
	}

	private float getListIndent() {
		return line.listIndent();
	}

	private Chunk getListSymbol() {
		return line.listSymbol();
	}

	private int getNumberOfSpaces() {
		return line.numberOfSpaces();
	}

	private void resetAlignment() {
		line.resetAlignment();
	}

	private void setExtraIndent( float f ) {
		line.setExtraIndent( f );
	}

	private void setListItem( ListItem listItem ) {
		line.setListItem( listItem );
	}

	private int size() {
		return line.size();
	}

	@Override
	public final String toString() {
		return line.toString();
	}

	private float getWidthLeft() {
		return line.widthLeft();
	}
}
