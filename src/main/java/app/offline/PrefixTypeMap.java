package app.offline;

import java.util.LinkedHashMap;

/**
 * Maps an id prefix to the content type used for its file path. When one prefix starts another,
 * the longer one must be added first.
 */
final class PrefixTypeMap extends LinkedHashMap
{
	PrefixTypeMap()
	{
		put("GIMG", ContentType.IMAGE);
		put("GTB2", ContentType.TABLE);
		put("GEI2", ContentType.BODY);
		put("GDC7S", ContentType.BODY);
		put("GDC7", ContentType.ROWS);
	}
}
