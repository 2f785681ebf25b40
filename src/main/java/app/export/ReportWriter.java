/*
 * Builds an HTML page for printing or exporting a document. The head holds the title, a UTF-8 meta
 * tag, extra meta tags and a stylesheet generated from a StyleRepository; the body is opened with
 * a page div and an optional header. Callers construct it, add meta entries with putExtra, call
 * write, append content through getDocument, then call closeBody and read toString. Static helpers
 * turn an element's change status into the inserted or deleted class, or into border or color
 * styles.
 */
package app.export;

import app.loader.YearRange;
import export.style.CssStyle;
import export.style.StyleRepository;
import base.DocElement;
import app.config.Settings;
import enter.AppStart;
import app.license.AppState;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ReportWriter
{
	// style codes that get their own .p / .t CSS rules
	private static Set supportedCodes;
	// style codes whose CSS rule also applies to a plain HTML tag
	private static Map tagNames;
	static
	{
		// Entries are boxed Bytes, so isSupported matches a byte argument through autoboxing,
		// while an Integer key would not match. The HashSet's iteration order sets the order of
		// the generated CSS rules.
		supportedCodes = new HashSet( Arrays.asList( new Byte[]
		{
			( byte ) 1, ( byte ) 2, ( byte ) 3, ( byte ) 4, ( byte ) 5, ( byte ) 6, ( byte ) 7, ( byte ) 8,
			( byte ) 9, ( byte ) 10, ( byte ) 16, ( byte ) 17, ( byte ) 18, ( byte ) 19, ( byte ) 20, ( byte ) 21, ( byte ) 22, ( byte ) 23, ( byte ) 24, ( byte ) 25,
			( byte ) 26, ( byte ) 27, ( byte ) 28, ( byte ) 29, ( byte ) 30, ( byte ) 31, ( byte ) 32, ( byte ) 33,
			( byte ) 34, ( byte ) 35, ( byte ) 36, ( byte ) 37, ( byte ) 38, ( byte ) 39, ( byte ) 40, ( byte ) 41, ( byte ) 42, ( byte ) 43,
			( byte ) 45, ( byte ) 46, ( byte ) 47, ( byte ) 48, ( byte ) 49, ( byte ) 50, ( byte ) 51, ( byte ) 52, ( byte ) 53, ( byte ) 54, ( byte ) 55,
			( byte ) 60, ( byte ) 61, ( byte ) 62, ( byte ) 63, ( byte ) 64, ( byte ) 65, ( byte ) 66, ( byte ) 68
		}));
		// Keys are Bytes as well, which is why buildStyles looks them up with byteValue().
		tagNames = new TagNameMap();
	}
	/**
	 * Insertion-ordered, so meta tags appear in putExtra order; putting an existing name again
	 * replaces its value in place.
	 */
	private Map extraAttrs;
	private HtmlBuilder doc;
	private StyleRepository styles;
	private Settings options;
	private String title;
	private YearRange[] items;

	/**
	 * Without options the default HTML styles are used. Otherwise the styles are scaled by the
	 * font scale and, unless the default font is selected, given the current project's font name.
	 */
	public ReportWriter( String title, YearRange[] items, Settings options )
	{
		extraAttrs = new LinkedHashMap();
		doc = HtmlBuilder.create();
		this.title = title;
		this.items = items;
		this.options = options;
		if ( this.options == null )
			styles = StyleRepository.getHtml();
		else
		{
			styles = StyleRepository.getHtmlScaled( this.options.getFontScale() );
			if ( !this.options.isDefaultFont() )
				StyleRepository.applyFontNames( AppStart.getSession().getSession().getProject().getFontName(), styles );
		}
	}

	public final StyleRepository getStyles()
	{
		return styles;
	}

	public final void putExtra( String attrName, String attrValue )
	{
		extraAttrs.put( attrName, attrValue );
	}

	/**
	 * For each supported code that has a style, writes a .pN block rule and a .tN inline rule, and
	 * prefixes the .p rule with the code's tag when one is mapped: code 1 gives "h1, .p1{...}" and
	 * then ".t1{...}". Each named style then yields a rule under its key and a block rule under
	 * key_class. Every rule ends with CRLF.
	 */
	private String buildStyles()
	{
		StringBuilder sb = new StringBuilder();
		CssStyle style;
		String tagName;
		for ( Object o : supportedCodes )
			if (( style = ( CssStyle ) styles.getStyle((( Number ) o ).intValue()) ) != null )
			{
				if (( tagName = ( String ) tagNames.get((( Number ) o ).byteValue())) != null )
					sb.append( tagName ).append( ", " );
				sb.append( ".p" ).append( o ).append( '{' ).append( style.getBlockCss() ).append( "}\r\n" );
				sb.append( ".t" ).append( o ).append( '{' ).append( style.getCss() ).append( "}\r\n" );
			}
		for ( Map.Entry entry : (( Map<String, CssStyle> ) styles.getNamedStyles()).entrySet() )
		{
			style = ( CssStyle ) entry.getValue();
			sb.append(( String ) entry.getKey() ).append( '{' ).append( style.getCss() ).append( "}\r\n" );
			sb.append(( String ) entry.getKey() + "_class" ).append( '{' ).append( style.getBlockCss() ).append( "}\r\n" );
		}
		return sb.toString();
	}

	/**
	 * Leaves the body and the page div open so that content can follow; closeBody ends them.
	 */
	public final void write( boolean full )
	{
		doc.
			html().endBlock().
				head().endBlock().
					title( title ).end().
					metaTag( "Content-Type", "text/html; charset=utf-8" ).close().end();
		for ( Object me : extraAttrs.entrySet() )
			doc.metaTag(( String ) (( Map.Entry ) me ).getKey(), ( String ) (( Map.Entry ) me ).getValue()).close().end();
		// The page div gets the narrow margin class when there are no settings or narrow margin is
		// on.
		doc.raw( "style" ).attr( "type", "text/css" ).endBlock().
						text( buildStyles() ).end().
					close().end().
				close().end().
			body().endBlock().
			divClass((( options == null ) || options.isNarrowMargin() ) ? "pagenarrowmargin" : "page" );
		if ( full )
		{
			doc.divClass( "header" ).text( "Lexitár - Jogszabályok, Szakcikkek, Döntvények, Könyvek (" ).
					raw( "a" ).attr( "href", "http://www.publisher.example" ).text( "www.publisher.example" ).close().
				text( ")" ).lineBreak().
				text( "Nyomtatta: " + AppState.getServerSettings().getUserName() ).lineBreak();
			if ( items != null )
			{
				// A single range is printed as validity. Any other length builds the comparison
				// table from items[0] and items[1], so it needs at least two entries and ignores
				// the rest.
				if ( items.length == 1 )
					doc.text( "Hatályosság: " + items[ 0 ]);
				else
				{
					doc.text( "Összehasonlítás:" );
					doc.raw( "table" ).attr( "border", "0" ).
						raw( "tr" ).
							raw( "td" ).attrs( "align", "right", "width", "100" ).text( "amit:" ).close().
							raw( "td" ).textObject( items[ 0 ]).endMany( 2 ).
						raw( "tr" ).raw( "td" ).attr( "align", "right" ).text( "amivel:" ).close().
						raw( "td" ).textObject( items[ 1 ]).endMany( 2 ).
					close();
				}
			}
			// Ends the header div before the rule, so the rule sits inside the page div.
			doc.close().horizontalRule();
		}
	}

	public final void closeBody()
	{
		doc.newline();
	}

	public final HtmlBuilder getDocument()
	{
		return doc;
	}

	@Override
	public final String toString()
	{
		return doc.toString();
	}

	public static boolean isSupported( byte code )
	{
		return supportedCodes.contains( code );
	}

	public static String getClassName( byte code )
	{
		return ( String ) tagNames.get( code );
	}

	/**
	 * Only INSERTED and DELETED add a class; any other status leaves the builder untouched.
	 */
	public static void applyChangeClass( HtmlBuilder html, DocElement elem )
	{
		switch ( AppUtils.getChangeStatus( elem ))
		{
			case INSERTED:
				html.attr( "class", "inserted" );
				break;
			case DELETED:
				html.attr( "class", "deleted" );
				break;
		}
	}

	public static String getBorderStyle( DocElement elem )
	{
		switch ( AppUtils.getChangeStatus( elem ))
		{
			case INSERTED:
				return "border:1px solid blue;";
			case DELETED:
				return "border:1px solid red;";
			default:
				return "";
		}
	}

	public static void applyColorStyle( HtmlBuilder html, DocElement elem )
	{
		String line;
		// getColorStyle returns an empty string for unchanged elements, so no empty style
		// attribute is written.
		if (( line = getColorStyle( elem )).length() > 0 )
			html.attr( "style", line );
	}

	public static String getColorStyle( DocElement elem )
	{
		switch ( AppUtils.getChangeStatus( elem ))
		{
			case INSERTED:
				return "color:blue;";
			case DELETED:
				return "color:red;";
			default: return "";
		}
	}
}
