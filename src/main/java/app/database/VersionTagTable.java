/*
 * Maps two version file names to their request tag strings.
 */
package app.database;

import java.util.Hashtable;

final class VersionTagTable extends Hashtable {
	VersionTagTable() {
		super();
		this.put("revversions.dat", "VREV");
		this.put("onlineinforecversions.dat", "VINF");
	}
}
