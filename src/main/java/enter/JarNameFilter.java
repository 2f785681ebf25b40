/*
 * Accepts file names of the form baseName-digits.jar. baseName goes into the regex as given, so
 * callers escape any dots; for example, "lib" accepts "lib-12.jar" but not "lib.jar".
 */
package enter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class JarNameFilter implements FilenameFilter {

	private String baseName;
	private Pattern namePattern;

	JarNameFilter(String baseName) {
		this.baseName = baseName;
		namePattern = Pattern.compile(baseName + "-([0-9]+)\\.jar");
	}

	public final boolean accept(File dir, String name) {
		final Matcher m = namePattern.matcher(name);
		return m.matches();
	}

}
