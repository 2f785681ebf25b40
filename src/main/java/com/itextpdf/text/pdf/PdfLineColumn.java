package com.itextpdf.text.pdf;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;

import java.util.ArrayList;
import java.util.List;

/**
 * A ColumnText that also hands out the lines its paragraphs break into, each with the height it
 * takes in the column, so the caller can measure an element line by line.
 */
public final class PdfLineColumn extends ColumnText {

	private final List elements = new ArrayList();

	private final List lines = new ArrayList();

	public PdfLineColumn( PdfContentByte canvas ) {
		super( canvas );
	}

	@Override
	public void addElement( Element element ) {
		elements.add( element );
		super.addElement( element );
	}

	/**
	 * Lays out the added elements; in simulation the lines are collected instead of written.
	 */
	@Override
	public int go( boolean simulate ) throws DocumentException {
		if ( simulate ) {
			lines.clear();
			for ( Object element : elements ) {
				measure( ( Element ) element );
			}
		}
		return super.go( simulate );
	}

	/**
	 * Breaks a paragraph into lines the way the column does: first line indent, left and right
	 * indentation, and a line height of the leading (fixed plus multiplied) or the tallest chunk.
	 */
	private void measure( Element element ) {
		float width = rectangularWidth >= 0 ? rectangularWidth : rightX - leftX;
		if ( !( element instanceof Paragraph ) ) {
			// Other elements stand as one line of the height the column gives them.
			ColumnText ct = new ColumnText( null );
			ct.setSimpleColumn( 0, 0, width, maxY - minY );
			ct.addElement( element );
			try {
				ct.go( true );
			} catch ( DocumentException ex ) {
				throw new IllegalStateException( ex );
			}
			lines.add( new PdfLineWrapper( new PdfLine( 0, width, Element.ALIGN_LEFT, 0 ), width, maxY - minY - ct.getYLine() ) );
			return;
		}
		Paragraph p = ( Paragraph ) element;
		BidiLine bidi = new BidiLine();
		for ( Chunk c : p.getChunks() ) {
			bidi.addChunk( new PdfChunk( c, null, p.getTabSettings() ) );
		}
		float fixed = p.getLeading();
		float multiplied = p.getMultipliedLeading();
		float indent = p.getIndentationLeft() + p.getFirstLineIndent();
		int align = p.getAlignment() == Element.ALIGN_UNDEFINED ? Element.ALIGN_LEFT : p.getAlignment();
		float y = maxY;
		while ( !bidi.isEmpty() ) {
			PdfLine line = bidi.processLine( leftX, width - indent - p.getIndentationRight(), align,
					PdfWriter.RUN_DIRECTION_NO_BIDI, 0, Float.NEGATIVE_INFINITY, y, 0 );
			if ( line == null ) {
				break;
			}
			float[] maxSize = line.getMaxSize( fixed, multiplied );
			float height = Math.max( fixed + maxSize[0] * multiplied, maxSize[1] );
			lines.add( new PdfLineWrapper( line, width, height ) );
			y -= height;
			indent = p.getIndentationLeft();
		}
	}

	/**
	 * The lines of the last simulated layout, as PdfLineWrapper objects.
	 */
	public List getLines() {
		return lines;
	}
}
