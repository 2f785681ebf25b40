/*
 * Configures a PdfExporter for a paged PDF whose output goes to an in-memory buffer. Each
 * constructor chain ends in one of two superclass constructors. It then stores the page size (A4
 * unless one is given) and, where given, a set of selected pages, and calls checkNotDisabled with
 * AppState.isFlagV2().
 */
package app.export;

import app.loader.DocumentLoader;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import app.license.AppState;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

public class PagedDocument extends PdfExporter
{
	/**
	 * Takes its margins as top, left, right, bottom but hands them to the superclass as left, top,
	 * right, bottom. The private constructor below passes them in yet another order to a different
	 * superclass constructor.
	 */
	public PagedDocument( DocumentLoader loader, List sourceList, String outputFile, Set pageSet, Rectangle pageSize, float top, float left, float right, float bottom, boolean footerLabels )
	{
		super( loader, sourceList, outputFile, left, top, right, bottom, footerLabels );
		this.selectedPages = pageSet;
		this.pageSize = pageSize;
		checkNotDisabled( PagedDocument.class, AppState.isFlagV2() );
	}

	private PagedDocument( DocumentLoader loader, String outputFile, List sourceList, Rectangle pageSize, float mt, float mb, float ml, float mr, boolean footerLabels )
	{
		super( sourceList, loader, outputFile, mt, mb, ml, mr, footerLabels );
		this.pageSize = pageSize;
		checkNotDisabled( PagedDocument.class, AppState.isFlagV2() );
	}

	public PagedDocument( DocumentLoader loader, String outputFile, List input, float mt, float mb, float ml, float mr, boolean footerLabels )
	{
		this( loader, outputFile, input, PageSize.A4, mt, mb, ml, mr, footerLabels );
	}

	private PagedDocument( DocumentLoader loader, List sourceList, String outputFile )
	{
		// Zero margins, no footer labels and a null page set.
		this( loader, sourceList, outputFile, null, PageSize.A4, 0, 0, 0, 0, false );
	}

	public PagedDocument( DocumentLoader loader, List sourceList, String outputFile, Set s, float mt, float mb, float ml, float mr, boolean footerLabels )
	{
		this( loader, sourceList, outputFile, s, PageSize.A4, mt, mb, ml, mr, footerLabels );
	}


	/**
	 * Preallocates 1,000,000 bytes; ByteArrayOutputStream grows past that as needed.
	 */
	@Override
	protected final OutputStream openOutput() { return new ByteArrayOutputStream( 1000000 ); }

	/**
	 * Returns the inherited output field directly, without calling openOutput.
	 */
	public final OutputStream getOutput()
	{
		return output;
	}
}
