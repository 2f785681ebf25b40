/*
 * Maps style codes, as Byte keys, to the h1–h6 and p tags that ReportWriter adds as selectors to
 * those codes' CSS rules.
 */
package app.export;

import java.util.HashMap;

final class TagNameMap extends HashMap
{
	TagNameMap()
	{
		put( ( byte ) 1, "h1" );
		put( ( byte ) 2, "h2" );
		put( ( byte ) 3, "h3" );
		put( ( byte ) 4, "h4" );
		put( ( byte ) 5, "h5" );
		put( ( byte ) 6, "h6" );
		put( ( byte ) 39, "p" );
	}
}
