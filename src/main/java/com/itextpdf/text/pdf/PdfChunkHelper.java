package com.itextpdf.text.pdf;

import com.itextpdf.text.Chunk;

/**
 * Provides access to package-private members of iText's PdfChunk.
 */
public final class PdfChunkHelper {

	private static PdfChunk newPdfChunk( Chunk c ) {
		return new PdfChunk( c, null);
	}

	/**
	 * Lets code outside this package look up a chunk attribute by key.
	 */
	public static Object getChunkAttribute( PdfChunk chunk, String key ) {
		return chunk.getAttribute( key );
	}
}
