/*
 * Selects, by a case-sensitive suffix check, files whose names end in ".err"; FileLogger uses it
 * to clear empty error files.
 */
package app.log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts files with the .err extension.
 */
final class ErrFileFilter implements FilenameFilter {
	
	ErrFileFilter(FileLogger parent) {
	}
	
	private FileLogger owner = null;

	@Override
	public final boolean accept(final File dir, final String fileName) {
		return fileName.endsWith(".err");  
    }
}
