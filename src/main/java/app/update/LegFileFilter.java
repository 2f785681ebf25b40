/*
 * Filename filter that accepts only names ending in ".leg". The match is case-sensitive and
 * ignores the directory, so "A.LEG" is rejected.
 */
package app.update;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Kiszűri a .leg típusú fájlokat...
 *
 */
final class LegFileFilter implements FilenameFilter {
	
	@SuppressWarnings("unused")
	private ServerUpdateTask owner;
	
	LegFileFilter(ServerUpdateTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final boolean accept(File dir, String name) {
		if (name.endsWith(".leg"))
			return true;	
		return false;
	}
}
