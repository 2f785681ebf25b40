/*
 * Accepts file names that start with "lucene" and contain "-write.lock", whatever the directory.
 */
package app.license;

import java.io.File;
import java.io.FilenameFilter;

final class LuceneLockFilter implements FilenameFilter {

	@Override
	public final boolean accept( File dir, String name ) {
		return name.startsWith( "lucene" ) && name.indexOf( "-write.lock" ) > 0;
	}

}
