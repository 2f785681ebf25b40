/*
 * Wraps one XmlWriter in a fluent builder for HTML: every public method forwards to that writer
 * and returns the builder, so calls chain. Element helpers such as div or spanClass open a tag
 * through raw and then add attributes to it. The caller ends each element with close, endMany or
 * newline, and the serialized text comes from the writer's toString.
 */
package app.export;

public final class HtmlBuilder
{
	private XmlWriter writer;

	public HtmlBuilder() {  writer = new XmlWriter(); }

	private HtmlBuilder( String doctype )
	{
		writer = new XmlWriter( doctype );
	}

	/**
	 * Only this factory passes the HTML 4.01 Transitional doctype; the public no-argument
	 * constructor builds a writer without one.
	 */
	public static HtmlBuilder create()
	{
		return new HtmlBuilder( "HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"" );
	}

	public final HtmlBuilder raw( String tag )
	{
		writer.startTag( tag );
		return this;
	}

	public final HtmlBuilder close()
	{
		writer.endElement();
		return this;
	}

	/**
	 * Calls the writer's endAll before the line break; ReportWriter.closeBody relies on this to
	 * finish whatever is still open.
	 */
	public final HtmlBuilder newline()
	{
		writer.endAll().newLine();
		return this;
	}

	private HtmlBuilder pop()
	{
		writer.endTag();
		return this;
	}

	public final HtmlBuilder flush()
	{
		writer.closeStartTag();
		return this;
	}

	/**
	 * Calls endElement size times, then writes one line break. After a td, endMany(2) ends that
	 * cell and its row; a size of 0 only writes the break.
	 */
	public final HtmlBuilder endMany( int size )
	{
		XmlWriter w;
		w = writer;
		for ( int i = 0; i < size; i++ )
			w.endElement();
		w.newLine();
		return this;
	}

	private HtmlBuilder sameAttr( String attr )
	{
		return attr( attr, attr );
	}

	public final HtmlBuilder attr( String name, String value )
	{
		writer.attribute( name, value );
		return this;
	}

	/**
	 * Reads alternating names and values, so the array length must be even and every name a
	 * String. A String value is written as is, a Number goes through numberAttribute, and anything
	 * else goes through toString, where a null value throws.
	 */
	public final HtmlBuilder attrs( Object... nameValues )
	{
		Object value;
		for ( int i = 0; i < nameValues.length; i += 2 )
			if ( ( value = nameValues[ i + 1 ] ) instanceof String )
				writer.attribute(( String ) nameValues[ i ], ( String ) value );
			else if ( value instanceof Number )
				writer.numberAttribute( ( String ) nameValues[ i ], ( Number ) value );
			else
				writer.attribute( ( String ) nameValues[ i ], value.toString() );
		return this;
	}

	public final HtmlBuilder attrNumber( String qName, Number n )
	{
		writer.numberAttribute( qName, n );
		return this;
	}

	public final HtmlBuilder text( String text )
	{
		writer.text( text );
		return this;
	}

	public final HtmlBuilder textObject( Object text )
	{
		return text( text.toString() );
	}

	public final HtmlBuilder end()
	{
		writer.newLine();
		return this;
	}

	public final HtmlBuilder endBlock()
	{
		writer.closeStartTag().newLine();
		return this;
	}


	public final HtmlBuilder html() { return raw( "html" ); }
	public final HtmlBuilder head() { return raw( "head" ); }
	public final HtmlBuilder body() { return raw( "body" ); }
	/**
	 * Opens, fills and closes the title element in one call, so callers must not close it again.
	 */
	public final HtmlBuilder title( String t ) { return raw( "title" ).text( t ).close(); }
	private HtmlBuilder meta() { return raw( "meta" ); }

	/**
	 * Leaves the meta element open; ReportWriter follows each call with close().
	 */
	public final HtmlBuilder metaTag( String httpEquiv, String attrValue )
	{
		HtmlBuilder r = meta();
		return attr( "http-equiv", httpEquiv ).attr( "content", attrValue );
	}

	private HtmlBuilder paragraph() { return raw( "p" ); }
	public final HtmlBuilder div() { return raw( "div" ); }
	public final HtmlBuilder divClass( String className ) { return div().attr( "class", className ); }
	public final HtmlBuilder paragraphStyle( String style ) { return paragraph().attr( "style", style ); }
	public final HtmlBuilder paragraphClass( String className ) { return paragraph().attr( "class", className ); }
	public final HtmlBuilder lineBreak() { return raw( "br" ).close(); }
	public final HtmlBuilder horizontalRule() { return raw( "hr" ).sameAttr( "noshade" ).close(); }
	public final HtmlBuilder image( String href ) { return raw( "img" ).attr( "src", href ).attr( "alt", "" ); }
	public final HtmlBuilder spanStyle( String style ) { return raw( "span" ).attr( "style", style ); }
	public final HtmlBuilder spanClass( String className )
	{
		HtmlBuilder hb = raw( "span" );
		return hb.attr( "class", className );
	}

	/**
	 * The level is appended unchecked, so heading(2) writes an h2 tag.
	 */
	public final HtmlBuilder heading( int level ) { return raw( "h" + level ); }

	/**
	 * Closes the style start tag, then writes the comment opener, each given rule on its own line,
	 * and the comment closer before ending the element.
	 */
	public final HtmlBuilder style( String... styleText )
	{
		HtmlBuilder hb;

		( hb = raw( "style" ).attr( "type", "text/css" ) ).
			flush().
			end().
			text( "<!--" ).
			end();
		for ( String s : styleText )
			text( s ).end();
		text( "-->" ).
			end().
		close();
		return this;
	}


	@Override
	public final String toString() { return writer.toString(); }

	private String content() { return writer.getXml(); }
}
