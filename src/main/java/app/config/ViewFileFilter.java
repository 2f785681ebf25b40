/*
 * Accepts a file name only when the whole name matches the pattern, because matches() is used:
 * 12viewset3.dat passes, a12viewset3.dat does not; the folder is ignored.
 */
package app.config;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ViewFileFilter implements FilenameFilter {
	private Pattern pattern = Pattern.compile("([0-9]+)viewset([0-9]+).dat");
	private PersistenceLoader base;
	
	ViewFileFilter(PersistenceLoader base) {}
	
	@Override
	public final boolean accept(File dir, String name) {
		Matcher matcher = pattern.matcher(name);
		return matcher.matches();
	}
	
}
