/*
 * Accepts exactly the glyph cache files FontSizeCacheWorker writes; its two literals must match
 * that class's prefix and suffix.
 */
package base;

import java.io.File;
import java.io.FilenameFilter;

final class GlyphCacheFilter implements FilenameFilter
{
	@Override
	public final boolean accept(File dir,
	                            String name)
	{
		if (name.startsWith("v3glyphs_") &&
		    name.endsWith(".dat"))
		    return true;
		return false;
	}
}
