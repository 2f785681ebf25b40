/*
 * Insertion order matters: "GDC7S" is put before "GDC7" so the longer prefix matches first.
 */
package app.offline;

import java.util.LinkedHashMap;

final class PrefixTypeMap extends LinkedHashMap
{
	PrefixTypeMap()
	{
		put("GIMG", DocumentFileType.IMAGE);
		put("GTB2", DocumentFileType.TABLE);
		put("GEI2", DocumentFileType.BODY);
		put("GDC7S", DocumentFileType.BODY);
		put("GDC7", DocumentFileType.ROWS);
	}
}
