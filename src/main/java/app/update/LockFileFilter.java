/*
 * Accepts file names that start with "lucene" and contain "-write.lock"; rebuildIndex deletes
 * every file it matches.
 */
package app.update;

import java.io.File;
import java.io.FilenameFilter;

final class LockFileFilter implements FilenameFilter {
	
	private UpdateWorker worker;
	
	LockFileFilter (UpdateWorker worker) {

		}

	@Override
	public final boolean accept (File path, String name) {
		
		if (name.startsWith("lucene") && name.indexOf("-write.lock") > 0) return true;
		
		return false;
		}
	}
