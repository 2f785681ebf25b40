/*
 * Accepts file names that end in one of the FileUtils.DATA_EXTENSIONS. The match is
 * case-sensitive, so "A.DAT" is rejected.
 */
package app.search2;

import java.io.File;
import java.io.FilenameFilter;

final class DataFileFilter implements FilenameFilter {

    @Override public final boolean accept(final File dir, final String name) {
        for ( final String ext : FileUtils.DATA_EXTENSIONS ) { if ( name.endsWith( ext ) ) return true; }
        return false;
    }
}
