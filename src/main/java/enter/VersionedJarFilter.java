package enter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts any file name that ends in -digits.jar, for example "x-3.jar". listInstalledJars uses it
 * to collect the installed versioned jars.
 */
final class VersionedJarFilter implements FilenameFilter {

	private Pattern jarPattern;

	VersionedJarFilter() {
		jarPattern = Pattern.compile("(.*)-([0-9]+)(\\.jar)");
	}

	public final boolean accept(File dir, String name) {
		final Matcher m = jarPattern.matcher(name);
		return m.matches();
	}

}
